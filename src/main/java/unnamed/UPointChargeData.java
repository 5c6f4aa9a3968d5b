/*
 * Collects the fields of a charge request that carries a udCount instead of a money amount, and
 * turns them into the flat JSON object RequestParams sends under "data". Null strings are sent as
 * empty strings.
 */
package unnamed;

import org.json.JSONObject;

public final class UPointChargeData implements JsonPayload {
  private String sid;
  private int payWay;
  /**
   * Sent as an int, or 0 when setUdCount was never called.
   */
  private int udCount;
  private String callbackInfo;
  private String roleId;
  private String roleName;
  private String grade;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.sid != null) {
        object.put("sid", this.sid);
      }
      else {
        object.put("sid", "");
      }
      // Stays 0 until setPayWay is called; after that it is 1022 whatever the argument was.
      object.put("payWay", this.payWay);
      object.put("udCount", this.udCount);
      if (this.callbackInfo != null)
        object.put("callbackInfo", this.callbackInfo);
      else
        object.put("callbackInfo", "");
      // No field backs this key, so it is the same empty string on every request.
      object.put("callbackUrl", "");
      if (this.roleId != null)
        object.put("roleId", this.roleId);
      else
        object.put("roleId", "");
      if (this.roleName != null)
        object.put("roleName", this.roleName);
      else
        object.put("roleName", "");
      if (this.grade != null)
        object.put("grade", this.grade);
      else
        object.put("grade", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataChargeUPoint", e.toString());
    }
    return object;
  }

  // The pay way is fixed for this request; the argument is ignored.
  public void setPayWay(int payWay) {
    this.payWay = 1022;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setUdCount(int udCount) {
    this.udCount = udCount;
  }

  public void setCallbackInfo(String callbackInfo) {
    this.callbackInfo = callbackInfo;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }
}
