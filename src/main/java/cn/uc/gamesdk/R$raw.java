/*
 * Android raw resource ids: fourteen constants whose values run consecutively from 2131034112 for
 * device to 2131034125 for video, in declaration order.
 */
package cn.uc.gamesdk;

public final class R$raw {
    /**
     * R$string also has a field named device with a different value; the two are not
     * interchangeable even though both are ints.
     */
    public static final int device = 2131034112;
    public static final int device1024x600_wsvga = 2131034113;
    public static final int device1280x800_wxga = 2131034114;
    public static final int device320x240_qvga = 2131034115;
    public static final int device400x240_wqvga = 2131034116;
    public static final int device480x320_hvga = 2131034117;
    public static final int device640x360_nhd = 2131034118;
    public static final int device640x480_vga = 2131034119;
    public static final int device800x480_wvga = 2131034120;
    public static final int device800x600_svga = 2131034121;
    public static final int device854x480_fwvga = 2131034122;
    public static final int device960x540_qhd9 = 2131034123;
    public static final int device960x640_qhd10 = 2131034124;
    public static final int video = 2131034125;
}
