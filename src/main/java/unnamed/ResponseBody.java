/*
 * Parses a response string into a request id, a ResponseState and a raw data value. Defaults are
 * set before parsing, so text that cannot be parsed or missing keys leave state with code -1 and
 * an empty message. In that case data is a plain Object rather than null.
 */
package unnamed;

import org.json.JSONObject;

public final class ResponseBody {
  private ResponseState state;
  private Object data;
  private long requestId = 0L;

  public ResponseBody(String json) {
    this.state = new ResponseState(new JSONObject());
    this.data = new Object();
    JSONObject object = null;
    try {
      object = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.warn("SDKServerResponseBody", e.toString());
    }
    if (object == null)
        return;
    try {
      if (object.has("id")) {
        this.requestId = object.getLong("id");
      }
      if (object.has("state"))
        this.state = new ResponseState(object.getJSONObject("state"));
      if (object.has("data")) {
        this.data = object.get("data");
      }
    } catch (Exception e) {
      Logger.warn("SDKServerResponseBody", e.toString());
    }
  }

  public ResponseState getState() {
    return this.state;
  }

  public Object getData() {
    return this.data;
  }
}
