package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Measures text in a screen mode's font. A mode's size is the face (0 system, 32 monospace, 64
 * proportional), its style the bits 1 bold, 2 italic and 4 underlined, and its weight the text
 * size (8 small, 0 medium, 16 large).
 */
public final class TextMeasurer
{
    private TextMeasurer()
    {
    }

    /**
     * Sets the font of the mode on a paint.
     */
    public static Paint apply(ScreenMode mode, Paint paint)
    {
        Typeface face = mode.getSize() == 32 ? Typeface.MONOSPACE
                : mode.getSize() == 64 ? Typeface.SERIF : Typeface.DEFAULT;
        paint.setTypeface(Typeface.create(face, mode.getStyle() & 3));
        paint.setUnderlineText((mode.getStyle() & 4) != 0);
        paint.setTextSize(mode.getWeight() == 8 ? 14 : mode.getWeight() == 16 ? 22 : 18);
        paint.setAntiAlias(true);
        return paint;
    }

    public static int measure(ScreenMode mode, char c)
    {
        return measure(mode, String.valueOf(c));
    }

    public static int measure(ScreenMode mode, String text)
    {
        return (int) Math.ceil(apply(mode, new Paint()).measureText(text));
    }

    public static int measure(ScreenMode mode, char[] chars, int offset, int count)
    {
        return measure(mode, new String(chars, offset, count));
    }

    public static int getHeight(ScreenMode mode)
    {
        return apply(mode, new Paint()).getFontMetricsInt(null);
    }
}
