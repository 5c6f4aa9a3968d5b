/*
 * Wraps a single type string as the request's "data" object under the key "ptype", and sends an
 * empty string when none was set.
 */
package unnamed;

import org.json.JSONObject;

public final class ChannelTypeData implements JsonPayload {
  private String pType;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.pType != null)
        object.put("ptype", this.pType);
      else
        object.put("ptype", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataChargeChannel", e.toString());
    }
    return object;
  }

  public void setPType(String pType) {
    this.pType = pType;
  }
}
