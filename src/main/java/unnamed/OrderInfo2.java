/*
 * Reads one order's five fields from a JSON object in the constructor and exposes them through
 * read-only getters. A missing key gives 0.0 for the amount or an empty string for the others.
 */
package unnamed;

import org.json.JSONObject;

public final class OrderInfo2 {
  private double amount;
  private String payNoteDt;
  private String orderId;
  private String payWay;
  private String orderStatus;

  public OrderInfo2(JSONObject object) {
    try {
      // getDouble also accepts numeric strings such as "12.5". A value that cannot be converted
      // throws, and the empty catch then leaves this field and every later one at its Java default
      // (0.0 or null), not at the empty string.
      if (object.has("amount"))
        this.amount = object.getDouble("amount");
      else {
        this.amount = 0.0D;
      }
      if (object.has("payNoteDt"))
        this.payNoteDt = object.getString("payNoteDt");
      else {
        this.payNoteDt = "";
      }
      if (object.has("payWay"))
        this.payWay = object.getString("payWay");
      else {
        this.payWay = "";
      }
      if (object.has("orderStatus"))
        this.orderStatus = object.getString("orderStatus");
      else {
        this.orderStatus = "";
      }
      if (object.has("orderId"))
        this.orderId = object.getString("orderId");
      else
        this.orderId = "";
    }
    catch (Exception e)
    {
    }
  }

  public String getOrderId() {
    return this.orderId;
  }

  public String getPayWay() {
    return this.payWay;
  }

  public double getAmount() {
    return this.amount;
  }

  public String getPayNoteDt() {
    return this.payNoteDt;
  }

  public String getOrderStatus() {
    return this.orderStatus;
  }
}
