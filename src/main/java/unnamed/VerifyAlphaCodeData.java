/*
 * Packs the sid and an alpha code string into the request's "data" object. Either one that is
 * unset or null is sent as an empty string, so both keys are always present.
 */
package unnamed;

import org.json.JSONObject;

public final class VerifyAlphaCodeData implements JsonPayload {
  private String sid;
  private String alphaCode;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.sid != null)
        object.put("sid", this.sid);
      else
        object.put("sid", "");
      if (this.alphaCode != null)
        object.put("alphaCode", this.alphaCode);
      else
        object.put("alphaCode", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataVerifyAlphaCode", e.toString());
    }
    return object;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setAlphaCode(String alphaCode) {
    this.alphaCode = alphaCode;
  }
}
