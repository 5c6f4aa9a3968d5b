/*
 * Holds one Android animation resource id as a compile-time constant that Java copies into each
 * class using it.
 */
package cn.uc.gamesdk;

public final class R$anim {
    public static final int uc_progressani = 2130968576;
}
