/*
 * Sends a debug flag as the request's "data", encoded as 1 or 0 rather than as a JSON boolean. The
 * flag stays false unless setDebug is called.
 */
package unnamed;

import org.json.JSONObject;

public final class HostData implements JsonPayload {
  private boolean debug = false;

  public HostData() {
    this(false);
  }

  private HostData(boolean ignored) {
  }

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.debug)
        object.put("debug", 1);
      else
        object.put("debug", 0);
    }
    catch (Exception e) {
      Logger.warn("SDKServerDataHost", e.toString());
    }
    return object;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }
}
