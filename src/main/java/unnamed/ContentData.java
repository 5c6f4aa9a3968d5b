/*
 * Wraps one content string as the request's "data"; when content is null, put leaves the key out
 * entirely.
 */
package unnamed;

import org.json.JSONObject;

public final class ContentData implements JsonPayload {
  private String content;

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      object.put("content", this.content);
    } catch (Exception e) {
    }
    return object;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
