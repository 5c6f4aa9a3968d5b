package unnamed;

import org.json.JSONObject;

/**
 * Body of ucid.bind.verify: the bind token of a verified game account.
 */
public final class BindVerifyParams implements JsonPayload {
  private String token;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      object.put("token", this.token != null ? this.token : "");
    } catch (Exception e) {
    }
    return object;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
