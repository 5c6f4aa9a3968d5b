/*
 * Android array resource ids; each value must match the resource table packaged with the app.
 */
package cn.uc.gamesdk;

public final class R$array {
    public static final int cmwap_selectvalue = 2131296257;
    public static final int cmwap_showvalue = 2131296256;
    public static final int login_user_accounttype = 2131296258;
}
