/*
 * Describes the client device for the "client" section of each request that RequestParams builds.
 * The constructor reads the stored si value and fixes the platform and version strings.
 * collectDeviceInfo then gathers device identifiers into the "ex" string. toJson and toString each
 * write all five keys, with an empty string for any missing value, so "ex" is empty until
 * collectDeviceInfo has run at least once.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

public final class ClientParams {
  private String sessionId;
  private String frameworkVersion;
  private String osName;
  private String version;
  private String extra;
  private Context context;

  /**
   * The context must be non-null; it is kept because collectDeviceInfo needs it later.
   */
  public ClientParams(Context context) {
    this.context = context;
    this.sessionId = SdkPrefs.getSi(this.context);
    this.frameworkVersion = ("android-"
      + Build.VERSION.RELEASE);
    this.osName = "android";
    this.version = "A-1.4.2";
  }

  /**
   * True only when a non-empty si value was stored at construction time; an empty string counts
   * the same as none.
   */
  public boolean hasSessionId() {
    return (this.sessionId != null) && (this.sessionId.length() > 0);
  }

  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    try {
      if (this.extra != null) {
        object.put("ex", this.extra);
      }
      else {
        object.put("ex", "");
      }
      if (this.frameworkVersion != null) {
        object.put("fr", this.frameworkVersion);
      }
      else {
        object.put("fr", "");
      }
      if (this.osName != null) {
        object.put("os", this.osName);
      }
      else {
        object.put("os", "");
      }
      if (this.sessionId != null) {
        object.put("si", this.sessionId);
      }
      else {
        object.put("si", "");
      }
      if (this.version != null)
        object.put("ve", this.version);
      else
        object.put("ve", "");
    } catch (Exception e) {
      e.printStackTrace();
      Logger.warn("ClientParaModel", e.toString());
    }
    return object;
  }

  // Builds the device description that is sent as "ex".
  public void collectDeviceInfo() {
    // Each call rebuilds the whole description and overwrites the previous "ex" value.
    String imei = ((TelephonyManager)this.context.getSystemService("phone")).getDeviceId();
    String imsi1 = DeviceUtil.getImsi(this.context);
    String mobi = DeviceUtil.getMobileInfo(this.context);
    // Java string concatenation prints a null part as the text "null", so a missing identifier
    // gives, for example, "imei:null|imsi:".
    String str = "imei:" + imei + "|imsi:" + imsi1 + "|model:" + Build.MODEL + "|net:" + NetworkUtil.getNetworkType(this.context) + "|mobi:" + mobi;
    this.extra = str;
  }

  @Override
  public String toString() {
    // Same keys as toJson; neither refreshes "ex" (RequestParams collects it before each request).
    JSONObject object = new JSONObject();
    try {
      if (this.extra != null)
        object.put("ex", this.extra);
      else
        object.put("ex", "");
      if (this.frameworkVersion != null)
        object.put("fr", this.frameworkVersion);
      else {
        object.put("fr", "");
      }
      if (this.osName != null)
        object.put("os", this.osName);
      else {
        object.put("os", "");
      }
      if (this.sessionId != null)
        object.put("si", this.sessionId);
      else {
        object.put("si", "");
      }
      if (this.version != null)
        object.put("ve", this.version);
      else
        object.put("ve", "");
    } catch (Exception e) {
      e.printStackTrace();
      Logger.warn("ClientParaModel", e.toString());
    }
    return object.toString();
  }
}
