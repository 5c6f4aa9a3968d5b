/*
 * Wraps the sid as the request's "data" object, and sends an empty string when no sid has been
 * set.
 */
package unnamed;

import org.json.JSONObject;

public final class UPointBalanceData implements JsonPayload {
  private String sid;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.sid != null)
        object.put("sid", this.sid);
      else
        object.put("sid", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataUPointBalance", e.toString());
    }
    return object;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }
}
