/*
 * Android style resource ids for three themes, held as compile-time constants that callers copy
 * in.
 */
package cn.uc.gamesdk;

public final class R$style {
    public static final int Theme_NoBackground = 2131361794;
    public static final int Theme_Translucent = 2131361793;
    public static final int transparent = 2131361792;
}
