/*
 * Wraps an Android Canvas over one bitmap and maps MIDP-style drawing onto it: every call adds the
 * inherited offsetX and offsetY, text and images are placed by anchor bits through place and
 * placeV, and colours are forced opaque. The clip lives in the canvas's save stack: the
 * constructor saves the unclipped state once, and each setClip restores to it and saves again
 * before clipping, so a new clip replaces the old one. clipRect does the intersection itself and
 * then calls setClip.
 */
package com.ea.android.eadroid.plugin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import unnamed.Graphics;
import unnamed.Image;
import unnamed.ScreenMode;
import unnamed.TextMeasurer;

/**
 * Draws on a bitmap (the device's screen or a mutable image) through an Android canvas.
 * Coordinates are moved by the translation; the clip is kept in screen coordinates. Anchors are
 * MIDP's: 1 horizontal centre, 2 vertical centre, 4 left, 8 right, 16 top, 32 bottom, 64 baseline.
 */
public class DisplayGraphics extends Graphics
{
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private ScreenMode font;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    public DisplayGraphics(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        // setClip always restores before it saves, so this save must come first.
        this.canvas.save();
        reset();
    }

    /**
     * No translation, the whole bitmap as clip, black, the default font.
     */
    @Override
    public void reset()
    {
        super.reset();
        this.paint.setColor(0xFF000000);
        this.font = ScreenMode.getEmpty();
        setClip(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Override
    public void setClip(int x, int y, int width, int height)
    {
        // Stored in canvas coordinates: with offset (10, 20), setClip(0, 0, 50, 40) gives clipX 10
        // and clipY 20.
        this.clipX = x + this.offsetX;
        this.clipY = y + this.offsetY;
        // A negative size becomes 0, an empty clip that hides all drawing.
        this.clipWidth = Math.max(0, width);
        this.clipHeight = Math.max(0, height);
        // Going back to the unclipped base state makes this rectangle replace the previous clip
        // instead of narrowing it.
        this.canvas.restore();
        this.canvas.save();
        this.canvas.clipRect(this.clipX, this.clipY, this.clipX + this.clipWidth, this.clipY + this.clipHeight);
    }

    /**
     * Narrows the clip to its intersection with the rectangle.
     */
    @Override
    public void clipRect(int x, int y, int width, int height)
    {
        // Example: clip (0, 0, 100, 100), no offset, clipRect(50, 60, 100, 100) gives left 50, top
        // 60, right 100, bottom 100, so the new clip is (50, 60, 50, 40).
        int left = Math.max(this.clipX, x + this.offsetX);
        int top = Math.max(this.clipY, y + this.offsetY);
        int right = Math.min(this.clipX + this.clipWidth, x + this.offsetX + width);
        int bottom = Math.min(this.clipY + this.clipHeight, y + this.offsetY + height);
        // Rectangles that do not meet give a negative width or height, which setClip turns into 0.
        setClip(left - this.offsetX, top - this.offsetY, right - left, bottom - top);
    }

    /** The clip's x, in translated coordinates. */
    @Override
    public int getClipX()
    {
        return this.clipX - this.offsetX;
    }

    /** The clip's y, in translated coordinates. */
    @Override
    public int getClipY()
    {
        return this.clipY - this.offsetY;
    }

    /** The clip's width. */
    @Override
    public int getClipWidth()
    {
        return this.clipWidth;
    }

    /** The clip's height. */
    @Override
    public int getClipHeight()
    {
        return this.clipHeight;
    }

    @Override
    public void setColor(int aRGB)
    {
        // The alpha byte of the argument is ignored: 0x80FF0000 is drawn as opaque red.
        this.paint.setColor(0xFF000000 | aRGB);
    }

    /**
     * Chooses the font of the following strings.
     */
    @Override
    public void setFont(ScreenMode font)
    {
        this.font = font;
    }

    @Override
    public ScreenMode getFont()
    {
        return this.font;
    }

    @Override
    public void fillRect(int x, int y, int width, int height)
    {
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(x + this.offsetX, y + this.offsetY, x + this.offsetX + width, y + this.offsetY + height, this.paint);
    }

    @Override
    public void drawRect(int x, int y, int width, int height)
    {
        this.paint.setStyle(Paint.Style.STROKE);
        // The half-pixel shift puts the hairline on pixel centres, and the outline covers width +
        // 1 by height + 1 pixels.
        this.canvas.drawRect(x + this.offsetX + 0.5f, y + this.offsetY + 0.5f, x + this.offsetX + width + 0.5f, y + this.offsetY + height + 0.5f, this.paint);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height)
    {
        this.paint.setStyle(Paint.Style.STROKE);
        // Corners use a fixed radius of 4 in both directions.
        this.canvas.drawRoundRect(new RectF(x + this.offsetX + 0.5f, y + this.offsetY + 0.5f, x + this.offsetX + width + 0.5f, y + this.offsetY + height + 0.5f), 4, 4, this.paint);
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        this.paint.setStyle(Paint.Style.STROKE);
        // Negating both angles turns the canvas's clockwise sweep counter-clockwise: start 0 and
        // arc 90 draw the upper-right quarter.
        this.canvas.drawArc(new RectF(x + this.offsetX, y + this.offsetY, x + this.offsetX + width, y + this.offsetY + height), -startAngle, -arcAngle, false, this.paint);
    }

    @Override
    public void drawString(String str, int x, int y, int anchor)
    {
        // Text settings go onto a copy, leaving the shared paint as the shape methods expect it.
        Paint text = TextMeasurer.apply(this.font, new Paint(this.paint));
        // Set to fill because a previous drawRect or drawArc may have left STROKE on the shared
        // paint.
        text.setStyle(Paint.Style.FILL);
        Paint.FontMetricsInt metrics = text.getFontMetricsInt();
        // The width is rounded up: a 45.3-pixel string centred at x 100 starts at 100 - 46 / 2 =
        // 77.
        float left = place(x, (int) Math.ceil(text.measureText(str)), anchor);
        int baseline = y;
        // drawText wants a baseline: bottom lifts y by the descent, centre by half of ascent plus
        // descent, baseline keeps y, and top or no bit drops it by the negative ascent; with
        // ascent -12 and descent 3, top at 0 gives 12 and centre gives 4.
        if ((anchor & 32) != 0)
        {
            baseline = y - metrics.descent;
        }
        else if ((anchor & 2) != 0)
        {
            baseline = y - (metrics.ascent + metrics.descent) / 2;
        }
        else if ((anchor & 64) == 0)
        {
            baseline = y - metrics.ascent;
        }
        this.canvas.drawText(str, left + this.offsetX, baseline + this.offsetY, text);
    }

    @Override
    public void drawImage(Image img, int x, int y, int anchor)
    {
        // A bottom-right anchor (8 | 32) at (100, 100) draws a 20x10 image at (80, 90).
        this.canvas.drawBitmap(((BitmapImage) img).bitmap, place(x, img.getWidth(), anchor) + this.offsetX,
                placeV(y, img.getHeight(), anchor) + this.offsetY, null);
    }

    /**
     * Draws a region of an image, turned by a MIDP transform (0 none, 1 mirror turned 180, 2
     * mirror, 3 turned 180, 4 mirror turned 270, 5 turned 90, 6 turned 270, 7 mirror turned 90).
     */
    @Override
    public void drawImageRegion(Image img, int xSrc, int ySrc, int width, int height, int xDest, int yDest, int transform, int anchor)
    {
        // The source rectangle is cut out first, so the transform turns only the region.
        Bitmap region = Bitmap.createBitmap(((BitmapImage) img).bitmap, xSrc, ySrc, width, height);
        Matrix matrix = new Matrix();
        // The mirror is a horizontal flip applied before the rotation.
        if (transform == 1 || transform == 2 || transform == 4 || transform == 7)
        {
            matrix.postScale(-1, 1);
        }
        int[] turns = {0, 180, 0, 180, 270, 90, 270, 90};
        // Indexed by the low three bits, so for example transform 5 turns 90 degrees.
        matrix.postRotate(turns[transform & 7]);
        // The result is sized to the turned region, so 90 and 270 swap width and height and
        // anchoring uses the new size.
        region = Bitmap.createBitmap(region, 0, 0, width, height, matrix, false);
        this.canvas.drawBitmap(region, place(xDest, region.getWidth(), anchor) + this.offsetX,
                placeV(yDest, region.getHeight(), anchor) + this.offsetY, null);
    }

    @Override
    public void drawRgb(int[] aRgbData, int aOffset, int aScanlength, int aX, int aY, int aWidth, int aHeight, boolean aProcessAlpha)
    {
        // Rows are copied into a tight array aWidth wide; with offset 0, scan length 10 and width
        // 4, row 1 starts at source index 10.
        int[] pixels = new int[aWidth * aHeight];
        for (int row = 0; row < aHeight; row++)
        {
            for (int col = 0; col < aWidth; col++)
            {
                int pixel = aRgbData[aOffset + row * aScanlength + col];
                // Without alpha processing every pixel is made opaque.
                pixels[row * aWidth + col] = aProcessAlpha ? pixel : 0xFF000000 | pixel;
            }
        }
        // Not anchored: aX and aY are always the top-left corner.
        this.canvas.drawBitmap(Bitmap.createBitmap(pixels, aWidth, aHeight, Bitmap.Config.ARGB_8888), aX + this.offsetX, aY + this.offsetY, null);
    }

    private static int place(int x, int width, int anchor)
    {
        // Centre wins over right; a 30-pixel width at x 100 gives 85 centred, 70 right and 100
        // otherwise.
        return (anchor & 1) != 0 ? x - width / 2 : (anchor & 8) != 0 ? x - width : x;
    }

    private static int placeV(int y, int height, int anchor)
    {
        // Centre, then bottom; top and baseline both leave y unchanged for images.
        return (anchor & 2) != 0 ? y - height / 2 : (anchor & 32) != 0 ? y - height : y;
    }
}
