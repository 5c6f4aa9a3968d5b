/*
 * Packs a name and a password into the request's "data" object. Either one that is unset or null
 * is sent as an empty string, so both keys are always present.
 */
package unnamed;

import org.json.JSONObject;

public final class LoginData implements JsonPayload {
  private String name;
  private String password;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.name != null)
        object.put("name", this.name);
      else
        object.put("name", "");
      if (this.password != null)
        object.put("password", this.password);
      else
        object.put("password", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataLogin", e.toString());
    }
    return object;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
