/*
 * Builds the JSON body for a password change from three strings set through its setters: sid,
 * current password and new password.
 */
package unnamed;

import org.json.JSONObject;

public final class ChangePasswordRequest implements JsonPayload {
    private String sid;
    private String password;
    private String newPassword;

    /**
     * Every key is always present, because a null field is written as an empty string, so an unset
     * request yields three empty values. A failed put is only logged, and the object built so far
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
            if (this.password != null)
                jo.put("password", this.password);
            else
                jo.put("password", "");
            if (this.newPassword != null)
                jo.put("newPassword", this.newPassword);
            else
                jo.put("newPassword", "");
        }
        catch(Exception e)
        {
            Logger.warn("SDKServerDataChangePassword", e.toString());
        }
        return jo;
    }

    public final void setSid(String sid) {
        this.sid = sid;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
