/*
 * Holds one charge request's fields and turns them into the flat JSON object that RequestParams
 * puts under "data". Setters may be called in any order before toJson. Each null string is sent as
 * an empty string, and callbackUrl is always sent empty.
 */
package unnamed;

import org.json.JSONObject;

public final class AlipayChargeData implements JsonPayload {
  private String sid;
  private int payWay;
  private double payAmount;
  private String callbackInfo;
  private String roleId;
  private String roleName;
  private String grade;
  /**
   * Used only as the log tag when building the JSON fails.
   */
  private String tag = "SDKServerDataChargeAlipay";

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
      // Stays 0 unless setPayWay has been called; after that it is 201 whatever was passed.
      object.put("payWay", this.payWay);
      // A NaN or infinite amount makes put throw, so the catch below returns an object holding
      // only the keys written before this one.
      object.put("payAmount", this.payAmount);
      if (this.callbackInfo != null)
        object.put("callbackInfo", this.callbackInfo);
      else
        object.put("callbackInfo", "");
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
      Logger.warn(this.tag, e.toString());
    }
    return object;
  }

  public void setPayAmount(double payAmount) {
    this.payAmount = payAmount;
  }

  // The pay way is fixed for this request; the argument is ignored.
  public void setPayWay(int payWay) {
    this.payWay = 201;
  }

  public void setSid(String sid) {
    this.sid = sid;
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
