/*
 * Builds the "data" object for an order query from the sid, an order status filter and paging
 * values. Strings left null are sent as empty strings.
 */
package unnamed;

import org.json.JSONObject;

public final class QueryPayOrderData implements JsonPayload {
  private String sid;
  private String orderStatus;
  private int page;
  private int count;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.sid != null)
        object.put("sid", this.sid);
      else
        object.put("sid", "");
      if (this.orderStatus != null)
        object.put("orderStatus", this.orderStatus);
      else
        object.put("orderStatus", "");
      // Unset paging values fall back to the first page of ten entries.
      if (this.page != 0)
        object.put("page", this.page);
      else
        object.put("page", 1);
      // Only 0 triggers the default. A negative page or count is sent as it is, so setCount(-5)
      // sends -5.
      if (this.count != 0)
        object.put("count", this.count);
      else
        object.put("count", 10);
    } catch (Exception e) {
      Logger.warn("SDKServerDataQueryPayOrder", e.toString());
    }
    return object;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setOrderStatus(String orderStatus) {
    this.orderStatus = orderStatus;
  }
}
