package unnamed;

import java.io.Serializable;

/**
 * The payment information that the game hands to GameSdk.pay; PayActivity passes it from page to
 * page as the extra "cn.uc.gamesdk.paymentinfo" and sends its fields with each charge request.
 */
public final class ChargeListener implements Serializable {
    private String callbackInfo;
    private String grade;
    private String roleId;
    private String roleName;
    private int serverId;
    private boolean allowContinuousPay = true;

    public final String getCallbackInfo() {
        return this.callbackInfo;
    }

    public final void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public final String getGrade() {
        return this.grade;
    }

    public final void setGrade(String grade) {
        this.grade = grade;
    }

    public final String getRoleId() {
        return this.roleId;
    }

    public final void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public final String getRoleName() {
        return this.roleName;
    }

    public final void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public final int getServerId() {
        return this.serverId;
    }

    public final void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public final boolean isAllowContinuousPay() {
        return this.allowContinuousPay;
    }

    public final void setAllowContinuousPay(boolean allowContinuousPay) {
        this.allowContinuousPay = allowContinuousPay;
    }
}
