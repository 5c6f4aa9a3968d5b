/*
 * Base drawing surface whose drawing and font methods print a stack trace instead of drawing,
 * while clip queries return -1; per the message, a DisplayGraphics subclass must override them to
 * draw. It does keep a translation offset, which translate adds to and reset clears, plus a plain
 * integer value. drawChar reuses one static buffer to turn a character into a string and routes it
 * through drawString.
 */
package unnamed;

public class Graphics
{

    /**
     * One buffer is shared by all instances without locking, so drawChar must be called from one
     * thread at a time.
     */
    private static final StringBuffer strBuffer = new StringBuffer();

    private static void throwUnimplemented()
    {
        // The exception is thrown and caught at once, so callers get a printed stack trace but no
        // exception, and they carry on.
        try {throw new RuntimeException("Must be implemented in DisplayGraphics");} catch (RuntimeException e) {e.printStackTrace();}
    }

    public int getClipHeight() {return -1;}
    public void setClip(int x, int y, int width, int height) {}
    public void clipRect(int x, int y, int width, int height) {throwUnimplemented();}
    public void drawRegion(int src, int x_src, int y_src, int width, int height, int trans) {throwUnimplemented();}
    public void drawString(String str, int x, int y, int anchor) {throwUnimplemented();}
    public void setFont(ScreenMode font) {throwUnimplemented();}
    public void drawImage(Image img, int x, int y, int anchor) {throwUnimplemented();}
    public void drawImageRegion(Image mutableScrollImage, int i, int i1, int iWidth, int iHeight, int i2, int i3, int transform, int i4) {throwUnimplemented();}

    public void drawRgb(int[] aRgbData, int aOffset, int aScanlength, int aX, int aY, int aWidth, int aHeight, boolean aProcessAlpha) {
        throwUnimplemented();
    }

    public int getClipWidth() {return -1;}
    public void setColor(int aRGB) {throwUnimplemented();}
    public void fillRect(int i, int i1, int drawSizeW, int drawSizeH) {throwUnimplemented();}

    public void drawArc(int i, int i1, int drawSizeW, int drawSizeH, int distance, int arcAngle) {
        throwUnimplemented();
    }

    public int getClipX() {return -1;}
    public void drawRect(int i, int i1, int drawSizeW, int drawSizeH) {throwUnimplemented();}
    public int getClipY() {return -1;}
    public void drawRoundRect(int i, int i1, int drawSizeW, int drawSizeH) {throwUnimplemented();}
    /**
     * Returns null after printing the trace.
     */
    public ScreenMode getFont() {throwUnimplemented(); return null;}

    public void translate(int aX, int aY) {
        // Offsets accumulate until reset: translate(5, 0) twice gives offsetX 10.
        this.offsetX += aX;
        this.offsetY += aY;
    }

    /**
     * drawEllipse and flush do nothing and print no trace.
     */
    public void drawEllipse(int aX, int aY, int aWidth, int aHeight) {
    }

    public void flush() {
    }

    /**
     * Makes the surface ready for a new frame: no translation.
     */
    public void reset() {
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public final int getValue() {
        return value;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void drawChar(char aC, int aX, int aY, int aAnchor) {
        // Clearing then appending leaves exactly one character in the buffer. For example, 'A'
        // becomes the string "A", passed to drawString with the same position and anchor.
        strBuffer.delete(0, strBuffer.length());
        strBuffer.append(aC);
        drawString(strBuffer.toString(), aX, aY, aAnchor);
    }

    public void setValue(int aValue) {
        this.value = aValue;
    }

    private int value;
    protected int offsetX = 0;
    protected int offsetY = 0;
}
