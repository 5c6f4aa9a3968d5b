/*
 * Android color resource ids, each a compile-time int that callers copy in when they are built.
 */
package cn.uc.gamesdk;

public final class R$color {
    public static final int dialogbg = 2131230720;
    public static final int loginbg = 2131230722;
    public static final int transcolor = 2131230721;
}
