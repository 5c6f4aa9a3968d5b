/*
 * Wraps a single pay way number as the request's "data" object under the lowercase key "payway"; a
 * value that was never set is sent as 0.
 */
package unnamed;

import org.json.JSONObject;

public final class ChannelDetailData implements JsonPayload {
  private int payWay;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      object.put("payway", this.payWay);
    } catch (Exception e) {
      Logger.warn("SDKServerDataChargeChannelDetail", e.toString());
    }
    return object;
  }

  public void setPayWay(int payWay) {
    this.payWay = payWay;
  }
}
