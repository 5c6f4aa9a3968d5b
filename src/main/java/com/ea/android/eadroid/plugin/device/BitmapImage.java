package com.ea.android.eadroid.plugin.device;

import android.graphics.Bitmap;

import unnamed.Graphics;
import unnamed.Image;

/**
 * An image of the device: an Android bitmap. Only images made empty by size can be drawn into.
 */
final class BitmapImage extends Image
{
    final Bitmap bitmap;
    private final boolean mutable;

    BitmapImage(Bitmap bitmap, boolean mutable)
    {
        this.bitmap = bitmap;
        this.mutable = mutable;
    }

    @Override
    public Graphics getGraphics()
    {
        if (!this.mutable)
        {
            return super.getGraphics();
        }
        return new DisplayGraphics(this.bitmap);
    }

    @Override
    public int getWidth()
    {
        return this.bitmap.getWidth();
    }

    @Override
    public int getHeight()
    {
        return this.bitmap.getHeight();
    }

    @Override
    public boolean isMutable()
    {
        return this.mutable;
    }
}
