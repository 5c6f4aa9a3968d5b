/*
 * Supplies the "game" section of each request from the shared SdkConfig singleton. Both toJson and
 * toString call loadConfig again before writing, so the output reflects SdkConfig's current
 * values, not the ones seen by the constructor. RequestParams creates one instance and reuses it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class GameParams {
  private int cpId;
  private int gameId;
  private String channelId;
  private int serverId;
  private Context context;

  public GameParams(Context context) {
    this.context = context;
    loadConfig();
  }

  private void loadConfig() {
    // When SdkConfig holds a cpId or gameId of 0, it falls back to the value stored in
    // preferences, which is why the context is passed here.
    this.cpId = SdkConfig.getInstance().getCpId(this.context);
    this.gameId = SdkConfig.getInstance().getGameId(this.context);
    this.channelId = SdkConfig.getInstance().getChannelId();

    // Use the selected server when set, otherwise the default one.
    if (SdkConfig.getInstance().getServerId() > 0)
      this.serverId = SdkConfig.getInstance().getServerId();
    else
      this.serverId = SdkConfig.getInstance().getDefaultServerId();
  }

  public JSONObject toJson()
  {
    JSONObject object = new JSONObject();
    loadConfig();
    try {
      object.put("cpId", this.cpId);
      object.put("gameId", this.gameId);
      // channelId has no fallback, so a null id leaves the key out of the object.
      object.put("channelId", this.channelId);
      object.put("serverId", this.serverId);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.warn("GameParaModel", e.toString());
    }
    return object;
  }

  @Override
  public String toString()
  {
    JSONObject object = new JSONObject();
    loadConfig();
    try {
      object.put("cpId", this.cpId);
      object.put("gameId", this.gameId);
      object.put("channelId", this.channelId);
      object.put("serverId", this.serverId);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.warn("GameParaModel", e.toString());
    }
    return object.toString();
  }
}
