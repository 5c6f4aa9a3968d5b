/*
 * Packs the sid and a phone string into the request's "data" object. Either one that is unset or
 * null is written as an empty string, so both keys are always present.
 */
package unnamed;

import org.json.JSONObject;

public final class KULQueryData implements JsonPayload {
  private String sid;
  private String phone;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.sid != null)
        object.put("sid", this.sid);
      else
        object.put("sid", "");
      if (this.phone != null)
        object.put("phone", this.phone);
      else
        object.put("phone", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataKULQuery", e.toString());
    }
    return object;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }
}
