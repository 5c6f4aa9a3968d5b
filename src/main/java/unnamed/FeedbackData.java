/*
 * Packs the sid, a feedback message and a contact string into the JSON object sent as a request's
 * "data". A field that is left unset or set to null is sent as an empty string, so all three keys
 * are always present.
 */
package unnamed;

import org.json.JSONObject;

public final class FeedbackData implements JsonPayload {
  private String sid;
  private String feedback;
  private String contact;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.sid != null)
        object.put("sid", this.sid);
      else
        object.put("sid", "");
      if (this.feedback != null)
        object.put("feedback", this.feedback);
      else
        object.put("feedback", "");
      if (this.contact != null)
        object.put("contact", this.contact);
      else
        object.put("contact", "");
    } catch (Exception e) {
      Logger.warn("SDKServerDataFeedback", e.toString());
    }
    return object;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setFeedback(String feedback) {
    this.feedback = feedback;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }
}
