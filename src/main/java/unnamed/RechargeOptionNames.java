/*
 * Shared static array of two display labels for account kinds.
 */
package unnamed;

public final class RechargeOptionNames {
	public static String[] labels = {"UC号/手机号", "游戏帐号"};
}
