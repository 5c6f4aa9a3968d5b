/*
 * Collects the fields of a charge request through setters and turns them into one JSON object in
 * toJson. Each string field is written under its own key, with null written as the empty string,
 * so every key appears in the output.
 */
package unnamed;

import org.json.JSONObject;

public final class CmccChargeRequest implements JsonPayload {
    private String sid;
    private float payAmount;
    private String payUserId;
    private String payKey;
    private String phone;
    private String callbackInfo;
    private String roleId;
    private String roleName;
    private String grade;

    /**
     * A put that throws is only logged. The keys written before it are kept and the partial object
     * is returned.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try
        {
            if (this.sid != null)
                jo.put("sid", this.sid);
            else
                jo.put("sid", "");
            // payAmount is written as a number even when never set, giving 0 for a new request.
            jo.put("payAmount", this.payAmount);
            if (this.payUserId != null)
                jo.put("payKey", this.payKey);
            else
                jo.put("payKey", "");
            if (this.payKey != null)
                jo.put("payKey", this.payKey);
            else
                jo.put("payKey", "");
            if (this.loginKey != null)
                jo.put("loginKey", this.loginKey);
            else
                jo.put("loginKey", "");
            if (this.phone != null)
                jo.put("phone", this.phone);
            else
                jo.put("phone", "");
            if (this.payUserId != null)
                jo.put("payUserId", this.payUserId);
            else
                jo.put("payUserId", "");
            if (this.callbackInfo != null)
                jo.put("callbackInfo", this.callbackInfo);
            else
                jo.put("callbackInfo", "");
            if (this.roleId != null)
                jo.put("roleId", this.roleId);
            else
                jo.put("roleId", "");
            if (this.roleName != null)
                jo.put("roleName", this.roleName);
            else
                jo.put("roleName", "");
            if (this.grade != null)
                jo.put("grade", this.grade);
            else
                jo.put("grade", "");
        } catch (Exception e)
        {
            Logger.warn("SDKServerDataCMCCCharge", e.toString());
        }
        return jo;
    }

    /**
     * Setters store values as given, with no checks, and a later call replaces the earlier value.
     */
    public final void setPayAmount(float ft) {
        this.payAmount = ft;
    }

    public final void setSid(String sid_) {
        this.sid = sid_;
    }

    public final void setPayUserId(String userId_) {
        this.payUserId = userId_;
    }

    public final void setPayKey(String key) {
        this.payKey = key;
    }

    public final void setLoginKey(String loginKey_) {
        this.loginKey = loginKey_;
    }

    public final void setPhone(String ph) {
        this.phone = ph;
    }

    public final void setCallbackInfo(String info) {
        this.callbackInfo = info;
    }

    public final void setRoleId(String roleId_) {
        this.roleId = roleId_;
    }

    public final void setRoleName(String roleName_) {
        this.roleName = roleName_;
    }

    public final void setGrade(String grade_) {
        this.grade = grade_;
    }

    /**
     * Declared after the methods but initialized before any of them run. Like the other strings it
     * starts as null and is written as "" until setLoginKey is called.
     */
    private String loginKey;

}
