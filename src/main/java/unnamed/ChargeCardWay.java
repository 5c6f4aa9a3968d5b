/*
 * Describes one card charge type from a list entry (id, name, update time) and pairs it with the
 * detail cached in SdkPrefs under that id. needsDetailUpdate compares the cached detail against
 * the entry's update time. updateDetail replaces and re-saves the detail when newer data arrives.
 */
package unnamed;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public final class ChargeCardWay implements Serializable {
    private Context context;
    private int id;
    private String name;
    private Date updateTime;
    private ChargeCardDetail detail;

    public ChargeCardWay(JSONObject json, Context context) {
        this.context = context;
        try
        {
            if (json.has("id"))
                this.id = json.getInt("id");
            else
                this.id = 0;
            if (json.has("name"))
                this.name = json.getString("name");
            else
                this.name = "";
            if (json.has("upd"))
                this.updateTime = DateUtil.parse(json.getString("upd"), "yyyyMMddhhmm");
            else
                this.updateTime = new Date(System.currentTimeMillis());
            // A missing "id" makes this look up the cache under id 0.
            String detailJson = SdkPrefs.getCardTypeDetail(this.context, this.id);
            if (detailJson != null)
                this.detail = new ChargeCardDetail(detailJson);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Logger.warn("ChargeCardWay", e.toString());
        }
    }

    public final ChargeCardDetail getDetail() {
        return this.detail;
    }

    public final void updateDetail(JSONObject detail) {
        // The new detail is stamped with this entry's update time, so isUpdatedBefore(updateTime)
        // is then false. needsDetailUpdate therefore returns false until an entry with a later
        // time is loaded.
        this.detail = new ChargeCardDetail(detail, this.updateTime);
        SdkPrefs.setCardTypeDetail(this.context, this.detail.toString(), this.id);
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    // 没有详情或详情早于更新时间时返回true
    public final boolean needsDetailUpdate() {
        boolean ret = true;
        if (this.detail != null)
            if (this.detail.isUpdatedBefore(this.updateTime))
                ret = true;
            else
                ret = false;
        return ret;
    }
}
