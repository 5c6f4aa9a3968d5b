/*
 * Builds the "data" object of a registration request. All five keys are always written, and any
 * field that is null is sent as an empty string. Only password and nickName can be set from
 * outside this class.
 */
package unnamed;

import org.json.JSONObject;

public final class RegisterData implements JsonPayload {
  private String password;
  private String mobile;
  private String email;
  private String name;
  private String nickName;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.password != null)
        object.put("password", this.password);
      else
        object.put("password", "");
      if (this.mobile != null)
        object.put("mobile", this.mobile);
      else
        object.put("mobile", "");
      if (this.email != null)
        object.put("email", this.email);
      else
        object.put("email", "");
      if (this.name != null)
        object.put("name", this.name);
      else
        object.put("name", "");
      if (this.nickName != null)
        object.put("nickName", this.nickName);
      else
        object.put("nickName", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataRegister", e.toString());
    }
    return object;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }
}
