/*
 * Holds the fields of a card charge request and turns them into the flat JSON object that
 * RequestParams sends under "data". Unlike the other charge payloads here, payWay is sent exactly
 * as given to its setter. callbackUrl has no setter, so it stays null and is written as an empty
 * string. Every other null string is also sent as an empty string.
 */
package unnamed;

import org.json.JSONObject;

public final class CardChargeData implements JsonPayload {
  private String sid;
  private int payWay;
  /**
   * Stored as a float and widened to double by put, so setPayAmount(0.1f) is sent as
   * 0.10000000149011612.
   */
  private float payAmount;
  private String callbackInfo;
  private String cardNo;
  private String cardPassword;
  private String callbackUrl;
  private String roleId;
  private String roleName;
  private String grade;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.sid != null) {
        object.put("sid", this.sid);
      } else
        object.put("sid", "");
      // Sent as given, or 0 when setPayWay was never called.
      object.put("payWay", this.payWay);
      // A NaN or infinite amount makes put throw, and the catch then returns the object with only
      // sid and payWay in it.
      object.put("payAmount", this.payAmount);
      if (this.callbackInfo != null) {
        object.put("callbackInfo", this.callbackInfo);
      } else
        object.put("callbackInfo", "");
      if (this.cardNo != null) {
        object.put("cardNo", this.cardNo);
      } else
        object.put("cardNo", "");
      if (this.cardPassword != null) {
        object.put("cardPassword", this.cardPassword);
      } else
        object.put("cardPassword", "");
      if (this.callbackUrl != null) {
        object.put("callbackUrl", this.callbackUrl);
      } else
        object.put("callbackUrl", "");
      if (this.roleId != null) {
        object.put("roleId", this.roleId);
      } else
        object.put("roleId", "");
      if (this.roleName != null) {
        object.put("roleName", this.roleName);
      } else
        object.put("roleName", "");
      if (this.grade != null) {
        object.put("grade", this.grade);
      } else
        object.put("grade", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataCharge", e.toString());
    }
    return object;
  }

  public void setPayAmount(float payAmount) {
    this.payAmount = payAmount;
  }

  public void setPayWay(int payWay) {
    this.payWay = payWay;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setCallbackInfo(String callbackInfo) {
    this.callbackInfo = callbackInfo;
  }

  public void setCardNo(String cardNo) {
    this.cardNo = cardNo;
  }

  public void setCardPassword(String cardPassword) {
    this.cardPassword = cardPassword;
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
