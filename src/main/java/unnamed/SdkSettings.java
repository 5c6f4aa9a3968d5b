package unnamed;

/**
 * Recharge options that the game hands to GameSdk.login: whether "continue recharge" is offered
 * (enabled, true by default) and the role values that go with each order.
 */
public final class SdkSettings {

	public boolean enabled = true;

	public String callbackInfo = null;

	public String roleId = null;

	public String roleName = null;

	public String grade = null;

}
