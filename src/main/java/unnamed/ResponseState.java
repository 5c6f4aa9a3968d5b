/*
 * Reads a numeric code and a message from a response's "state" object. The defaults are -1 and an
 * empty message. If code cannot be converted, the exception also stops msg from being read.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public final class ResponseState implements Serializable {
  private int code;
  private String msg;

  public ResponseState(JSONObject object) {
    try {
      this.code = -1;
      this.msg = "";
      if (object.has("code"))
        this.code = object.getInt("code");
      if (object.has("msg"))
        this.msg = object.getString("msg");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getCode() {
    return this.code;
  }

  public String getMsg() {
    return this.msg;
  }
}
