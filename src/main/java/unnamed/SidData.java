/*
 * Wraps the sid as the request's "data"; a null sid leaves the key out instead of sending an empty
 * string.
 */
package unnamed;

import org.json.JSONObject;

public final class SidData implements JsonPayload {
  private String sid;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      object.put("sid", this.sid);
    } catch (Exception e) {
    }
    return object;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }
}
