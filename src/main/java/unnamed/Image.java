/*
 * Image handle whose static factory methods hand decoding, pixel wrapping, copying and blank
 * creation to the device object held by DeviceLoader. The base instance reports zero width and
 * height and says it is immutable. It throws when asked for a Graphics and ignores setPixels.
 */
package unnamed;

import com.ea.android.eadroid.core.DeviceLoader;

import java.io.IOException;
import java.io.InputStream;

public class Image
{   
    public static Image decode(InputStream anInput) throws IOException {
        Image img = DeviceLoader.device.decodeStream(anInput);
        return img;
    }
    
    public static Image createFromPixels(int[] aSrcRgbData, int aSrcWidth, int aSrcHeight, boolean aProcessAlpha)
    {
        Image img = DeviceLoader.device.createRgbImage(aSrcRgbData, aSrcWidth, aSrcHeight, aProcessAlpha);
        return img;
    }
    
    public Graphics getGraphics()
    {
        // Always throws, consistent with isMutable returning false.
        throw new IllegalStateException( "Image is immutable" );
    }

    public int getWidth()
    {
        return 0;
    }

    public int getHeight()
    {
        return 0;
    }

    public boolean isMutable()
    {
        return false;
    }

    public static Image decodeBytes(byte[] bytes, int offset, int len)
    {
        return DeviceLoader.device.decodeBytes(bytes, offset, len);
    }    
    
    public static Image copyOf(Image  original)
    {
        Image img = DeviceLoader.device.copyImage(original);
        return  img;
    }

    public static Image create(int aWidth, int aHeight)
    {
        // Zero or negative sizes are rejected before the device is asked; for example, create(0,
        // 10) throws IllegalArgumentException.
        if( aWidth <= 0 || aHeight <= 0 ) {
            throw new IllegalArgumentException();
        }
        Image img = DeviceLoader.device.createImage(aWidth , aHeight , false , 0xffffff);
        return  img;
        
    }
    
    public void setPixels(int[] pixels, int offset,int scanned_width , int x, int y, int width, int height) {

    }
}
