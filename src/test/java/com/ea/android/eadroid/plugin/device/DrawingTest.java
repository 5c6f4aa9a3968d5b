/*
 * Checks the device-backed drawing under Robolectric's native graphics, reading results straight
 * from the bitmap behind each image. One test covers images made from pixels and from PNG bytes,
 * the size checks and the cached screen modes' text measures; the other traces translation and
 * clipping through a fill, then reset and an anchored image draw.
 */
package com.ea.android.eadroid.plugin.device;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.Graphics;
import unnamed.Image;
import unnamed.Phone;
import unnamed.ScreenMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest
{
    /**
     * Works only for images the device makes as BitmapImage; any other Image fails the cast.
     */
    private static int pixel(Image image, int x, int y)
    {
        return ((BitmapImage) image).bitmap.getPixel(x, y);
    }

    @Test
    public void imagesAndFontsComeFromTheDevice() throws Exception
    {
        Phone.launch();
        // With false as the last argument the alpha byte is dropped: 0x8000FF00 reads back as
        // opaque 0xFF00FF00. Images made this way refuse getGraphics.
        Image rgb = Image.createFromPixels(new int[] {0x00FF0000, 0x8000FF00}, 2, 1, false);
        assertEquals(0xFFFF0000, pixel(rgb, 0, 0));
        assertEquals(0xFF00FF00, pixel(rgb, 1, 0));
        assertThrows(IllegalStateException.class, rgb::getGraphics);

        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Two stray bytes sit before the PNG; decodeBytes gets offset 2 and the length less 2 to
        // skip them.
        png.write(new byte[] {7, 7});
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        Image decoded = Image.decodeBytes(bytes, 2, bytes.length - 2);
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
        assertThrows(IllegalArgumentException.class, () -> Image.create(0, 5));

        ScreenMode large = ScreenMode.of(0, 1, 16);
        ScreenMode small = ScreenMode.of(0, 0, 8);
        assertSame(large, ScreenMode.of(0, 1, 16));
        assertTrue(large.measureText("Hello") > small.measureText("Hello"));
        assertTrue(large.getDefaultHeight() > small.getDefaultHeight());
        assertEquals(large.measureText("ell"), large.measureChars("Hello".toCharArray(), 1, 3));
        assertThrows(IllegalArgumentException.class, () -> ScreenMode.of(16, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> ScreenMode.of(32, 8, 0));
    }

    @Test
    public void clipTranslationAndAnchors()
    {
        Phone.launch();
        Image image = Image.create(20, 20);
        Graphics g = image.getGraphics();
        // Clips are in translated coordinates: (0,0,10,10) covers device 5..14, and the
        // intersection with (5,5,20,20) leaves translated 5..9, which is device 10..14.
        g.translate(5, 5);
        g.clipRect(0, 0, 10, 10);
        g.clipRect(5, 5, 20, 20);
        assertEquals(5, g.getClipX());
        assertEquals(5, g.getClipY());
        assertEquals(5, g.getClipWidth());
        assertEquals(5, g.getClipHeight());
        g.setColor(0xFF0000);
        // The fill only reaches the clip, so device pixels 9 and 15 keep the new image's white.
        g.fillRect(-5, -5, 30, 30);
        assertEquals(0xFFFFFFFF, pixel(image, 9, 9));
        assertEquals(0xFFFF0000, pixel(image, 10, 10));
        assertEquals(0xFFFF0000, pixel(image, 14, 14));
        assertEquals(0xFFFFFFFF, pixel(image, 15, 15));

        g.reset();
        // After reset, anchor 8|32 puts the 2x1 image's right-bottom corner at (20,20), so it
        // covers (18,19) and (19,19); neither translation nor clip is left.
        g.drawImage(Image.createFromPixels(new int[] {0x0000FF, 0x0000FF}, 2, 1, false), 20, 20, 8 | 32);
        assertEquals(0xFF0000FF, pixel(image, 18, 19));
        assertEquals(0xFF0000FF, pixel(image, 19, 19));
        assertEquals(0xFFFFFFFF, pixel(image, 17, 19));
    }
}
