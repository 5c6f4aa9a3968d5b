/*
 * Holds the form description for one card charge type: amount, account, password and tip sections,
 * each turned into a HashMap with defaults for missing keys, plus the time the description was
 * last updated. One constructor restores it from JSON text saved in preferences. The other wraps
 * freshly received JSON and stamps the given update time into it. toString gives back that JSON so
 * it can be stored again, and isUpdatedBefore lets the owner decide whether the saved copy is
 * stale.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChargeCardDetail {
    private Date updateTime;
    private HashMap amount;
    private HashMap account;
    private HashMap password;
    private HashMap tips;
    private JSONObject json;

    /**
     * A section absent from the text leaves its map null. If a section is present but is not a
     * JSON object, getJSONObject throws and the later sections and the update time are skipped.
     * updateTime then stays null, so isUpdatedBefore returns true. Text that is not JSON at all
     * leaves json null, and toString returns null.
     */
    public ChargeCardDetail(String json) {
        try
        {
            Logger.debug("ChargeCardDetail", "json string from pref:" + json);
            this.json = new JSONObject(json);
            if (this.json.has("amt"))
                this.parseAmount(this.json.getJSONObject("amt"));
            if (this.json.has("acc"))
                this.parseAccount(this.json.getJSONObject("acc"));
            if (this.json.has("pwd"))
                this.parsePassword(this.json.getJSONObject("pwd"));
            if (this.json.has("tips"))
                this.parseTips(this.json.getJSONObject("tips"));
            // Without a stored "upd" the detail counts as updated now, so it is treated as fresh
            // rather than stale.
            if (this.json.has("upd"))
                this.updateTime = DateUtil.parse(this.json.getString("upd"), "yyyyMMddkkmm");
            else
                this.updateTime = new Date(System.currentTimeMillis());

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Logger.warn("ChargeCardDetail", ex.toString());
        }
    }

    public ChargeCardDetail(JSONObject json, Date updateTime) {
        try
        {
            this.updateTime = updateTime;
            this.json = json;
            // This writes "upd" into the caller's own JSONObject, since this.json is the same
            // reference, so the stored text carries the time given here.
            this.json.put("upd", DateUtil.format(this.updateTime, "yyyyMMddkkmm"));
            if (json.has("amt"))
                this.parseAmount(json.getJSONObject("amt"));
            if (json.has("acc"))
                this.parseAccount(json.getJSONObject("acc"));
            if (json.has("pwd"))
                this.parsePassword(json.getJSONObject("pwd"));
            if (json.has("tips"))
                this.parseTips(json.getJSONObject("tips"));
        }
        catch(Exception e)
        {
            Logger.warn("ChargeCardDetail", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds the map with keys label, value, default, unit and width. "default" is an Integer when
     * given but the empty string when absent, so readers must handle both types. If a step throws,
     * the map keeps only the keys put before it; for example, a non-array "value" leaves just
     * "label".
     */
    private void parseAmount(JSONObject amt) {
        this.amount = new HashMap();
        try
        {
            if (amt.has("label") && amt.getString("label") != null)
                this.amount.put("label", amt.getString("label"));
            else
                this.amount.put("label", "");
            if (amt.has("value"))
                this.amount.put("value", amt.getJSONArray("value"));
            else
                this.amount.put("value", new JSONArray());
            if (amt.has("default"))
                this.amount.put("default", Integer.valueOf(amt.getInt("default")));
            else
                this.amount.put("default", "");
            if (amt.has("unit") && amt.getString("unit") != null)
                this.amount.put("unit", amt.getString("unit"));
            else
                this.amount.put("unit", "");
            ArrayList alWidth = new ArrayList();
            if (amt.has("width"))
            {
                JSONArray jswidth = amt.getJSONArray("width");
                // Each width entry is read on its own, so a bad element is skipped rather than
                // ending the list: [10, "x", 20] gives [10, 20]. A missing "width" gives an empty
                // list.
                for(int i = 0; i < jswidth.length(); i++)
                    try
                    {
                        alWidth.add(Integer.valueOf(jswidth.getInt(i)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

            }
            this.amount.put("width", alWidth);
        }
        catch(Exception e)
        {
            Logger.warn("ChargeCardDetail", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Keys are label, isnum, regx and width. isnum defaults to 1 and regx to ".*", a pattern that
     * accepts any input, so a missing rule does not restrict entry.
     */
    private void parseAccount(JSONObject acc) {
        this.account = new HashMap();
        try
        {
            if (acc.has("label") && acc.getString("label") != null)
                this.account.put("label", acc.getString("label"));
            else
                this.account.put("label", "");
            if (acc.has("isnum"))
                this.account.put("isnum", Integer.valueOf(acc.getInt("isnum")));
            else
                this.account.put("isnum", Integer.valueOf(1));
            if (acc.has("regx"))
                this.account.put("regx", acc.getString("regx"));
            else
                this.account.put("regx", ".*");
            ArrayList alWidth = new ArrayList();
            if (acc.has("width"))
            {
                JSONArray jswidth = acc.getJSONArray("width");
                for(int i = 0; i < jswidth.length(); i++)
                    try
                    {
                        alWidth.add(Integer.valueOf(jswidth.getInt(i)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

            }
            this.account.put("width", alWidth);
        }
        catch(Exception e)
        {
            Logger.warn("ChargeCardDetail", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Same keys and defaults as parseAccount, applied to the password section.
     */
    private void parsePassword(JSONObject pwd) {
        this.password = new HashMap();
        try
        {
            if (pwd.has("label") && pwd.getString("label") != null)
                this.password.put("label", pwd.getString("label"));
            else
                this.password.put("label", "");
            if (pwd.has("isnum"))
                this.password.put("isnum", Integer.valueOf(pwd.getInt("isnum")));
            else
                this.password.put("isnum", 1);
            if (pwd.has("regx"))
                this.password.put("regx", pwd.getString("regx"));
            else
                this.password.put("regx", ".*");
            ArrayList alWidth = new ArrayList();
            if (pwd.has("width"))
            {
                JSONArray jswidth = pwd.getJSONArray("width");
                for(int i = 0; i < jswidth.length(); i++)
                    try
                    {
                        alWidth.add(Integer.valueOf(jswidth.getInt(i)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

            }
            this.password.put("width", alWidth);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Logger.warn("ChargeCardDetail", e.toString());
        }
    }

    /**
     * Only head and foot are read, and each defaults to the empty string.
     */
    private void parseTips(JSONObject tips) {
        this.tips = new HashMap();
        try
        {
            if (tips.has("head") && tips.getString("head") != null)
                this.tips.put("head", tips.getString("head"));
            else
                this.tips.put("head", "");
            if (tips.has("foot") && tips.getString("foot") != null)
                this.tips.put("foot", tips.getString("foot"));
            else
                this.tips.put("foot", "");
        }
        catch(Exception e)
        {
            Logger.warn("ChargeCardDetail", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Getters return the internal maps, not copies. A map is null when its section was missing
     * from the JSON.
     */
    public final HashMap getAmount() {
        return this.amount;
    }

    /**
     * True when no update time is known or when it is strictly earlier than the given time; an
     * equal time returns false.
     */
    public final boolean isUpdatedBefore(Date time) {
        boolean z = true;
        if (this.updateTime != null)
            if (this.updateTime.before(time))
                z = true;
            else
                z = false;
        return z;
    }

    public final HashMap getAccount() {
        return this.account;
    }

    public final HashMap getPassword() {
        return this.password;
    }

    public final HashMap getTips() {
        return this.tips;
    }

    /**
     * Returns null when the JSON could not be parsed.
     */
    @Override
    public final String toString() {
        String s = null;
        if (this.json != null)
            s = this.json.toString();
        return s;
    }
}
