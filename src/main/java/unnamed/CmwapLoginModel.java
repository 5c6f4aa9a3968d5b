/*
 * Holds a login reply's hret, status, user id and key, together with a login time and a mobile
 * number. The single-argument constructor parses raw key=value lines and marks the session fresh.
 * toJson saves the fields as JSON, and the (String, boolean) constructor reads that JSON back,
 * marking it expired once the saved login time is too old. The mobile number is not in the raw
 * reply and has to be set with setMobileNum before toJson.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class CmwapLoginModel {

    public CmwapLoginModel(String dataToParse) {
        this.parseLines(dataToParse);
    }

    private void parseLines(String dataToParse) {
        StringReader reader = new StringReader(dataToParse);
        BufferedReader bufferReader = new BufferedReader(reader);
        String line = null;
        // The login time is taken as the moment of parsing, and the session starts unexpired
        // whatever the reply contains.
        this.lastLogin = java.lang.System.currentTimeMillis();
        this.expired = false;
        do
        {
            try {
                line = bufferReader.readLine();

                if (line != null) {
                    // The limit of 2 keeps any further '=' in the value, so "key=a=b" gives key
                    // "a=b". Names are trimmed and matched ignoring case, and values are kept
                    // untrimmed. Lines without '=' or with other names are skipped.
                    String[] els = line.split("=", 2);
                    if (els.length == 2) {
                        if (els[0].trim().equalsIgnoreCase("hret")) {
                            this.hret = els[1];
                        } else if (els[0].trim().equalsIgnoreCase("status")) {
                            this.status = els[1];
                        } else if (els[0].trim().equalsIgnoreCase("userId")) {
                            this.userId = els[1];
                        } else if (els[0].trim().equalsIgnoreCase("key")) {
                            this.key = els[1];
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.warn("CmwapLoginModel", e.toString());
            }
        } while (line != null);
    }

    public final void setMobileNum(String mob) {
        this.mobileNum = mob;
    }

    public final boolean isExpired() {
        return this.expired;
    }

    public final String getHret() {
        return this.hret;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * These keys are the ones the JSON constructor reads, so a saved model can be restored;
     * lastlogin carries the parse time forward.
     */
    public final String toJson() {
        JSONObject jsobject = new JSONObject();
        try {
            jsobject.put("hret", this.hret);
            jsobject.put("status", this.status);
            jsobject.put("userid", this.userId);
            jsobject.put("key", this.key);
            jsobject.put("lastlogin", this.lastLogin);
            jsobject.put("mobilenum", this.mobileNum);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.warn("CmwapLoginModel", e.toString());
        }
        return jsobject.toString();
    }

    public final String getMobileNum() {
        return this.mobileNum;
    }

    public CmwapLoginModel(String jsString, boolean isJson) {
        try {
            JSONObject jo = new JSONObject(jsString);
            if (jo.has("hret"))
                this.hret = jo.getString("hret");
            else
                this.hret = "";
            if (jo.has("status"))
                this.status = jo.getString("status");
            else
                this.status = "";
            if (jo.has("userid"))
                this.userId = jo.getString("userid");
            else
                this.userId = "";
            if (jo.has("key"))
                this.key = jo.getString("key");
            else
                this.key = "";
            // Example: a login saved 31 minutes ago gives 1860000 ms, above the limit, so expired
            // is true. A saved model without the key is expired and keeps lastLogin at 0.
            if (jo.has("lastlogin"))
            {
                this.lastLogin = jo.getLong("lastlogin");
                // 上次登录超过30分钟即视为过期
                if (System.currentTimeMillis() - this.lastLogin > 1800000L)
                    this.expired = true;
                else
                    this.expired = false;
            } else
            {
                this.expired = true;
            }
            if (jo.has("mobilenum"))
                this.mobileNum = jo.getString("mobilenum");
            else
                this.mobileNum = "";
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.warn("CmwapLoginModel", e.toString());
        }
    }


    /**
     * These initializers run before either constructor body despite being declared last, so every
     * field starts as "" (or 0 and true) rather than null.
     */
    private long lastLogin = 0L;
    private String userId = "";
    private String mobileNum = "";
    private String key = "";
    private String status = "";
    private String hret = "";
    private boolean expired = true;

}
