package unnamed;

import java.util.Hashtable;

/**
 * 屏幕模式
 */
public final class ScreenMode {

    /**
     * 这是一个空的屏幕模式
     */
    private static final ScreenMode EMPTY = new ScreenMode(0, 0, 0);

    private static ScreenMode PRESETS[] = {
            ScreenMode.EMPTY, ScreenMode.EMPTY
    };
    /**
     * 已创建的屏幕模式缓存
     */
    private static final Hashtable CACHE = new Hashtable();

    /**
     * 文本尺寸
     */
    private int size;

    /**
     * 文本样式
     */
    private int style;

    /**
     * 文本权重
     */
    private int weight;

    /**
     * 屏幕模式构造函数
     *
     * @param size   文本尺寸
     * @param style  文本样式
     * @param weight 文本权重
     */
    private ScreenMode(int size, int style, int weight) {
        // Size must be 0, 32, 64 or 128; anything else throws IllegalArgumentException.
        if (size != 0)
            if (size != 32)
                if (size != 64) {
                    if (size != 128)
                        throw new IllegalArgumentException();
                }
        if (style != 0 && (style & 1) == 0
                && (style & 2) == 0 && (style & 4) == 0)
            throw new IllegalArgumentException();
        else {
            this.size = size;
            this.style = style;
            this.weight = weight;
            return;
        }
    }

    /**
     * 黑屏，空屏幕
     *
     * @return 空屏幕
     */
    public static ScreenMode getEmpty() {
        // EMPTY has size, style and weight 0 and is never placed in the cache.
        return EMPTY;
    }

    /**
     * 获取指定参数的屏幕模式，已创建的从缓存中获取
     *
     * @return 屏幕模式
     */
    public static ScreenMode of(int size, int style, int weight) {
        // The cache key joins all three values, e.g. size 32, style 1, weight 0 gives key "32,1,0".
        String key = size + "," + style + "," + weight;
        ScreenMode translateProxy = (ScreenMode) CACHE.get(key);
        if (translateProxy == null) {
            // An invalid size throws before the put, so nothing is cached for it.
            translateProxy = new ScreenMode(size, style, weight);
            CACHE.put(key, translateProxy);
        }
        return translateProxy;

    }

    /**
     * 获取某字符的长度结果
     *
     * @param c 字符
     * @return 长度结果
     */
    public final int measureChar(char c) {
        // All measuring is delegated to TextMeasurer with this mode.
        return TextMeasurer.measure(this, c);
    }

    /**
     * 获取字符串的长度结果
     *
     * @param text 字符串
     * @return 长度结果
     */
    public final int measureText(String text) {
        return TextMeasurer.measure(this, text);
    }

    /**
     * 获取字符数组从指定位置开始的长度结果
     *
     * @param c      字符
     * @param offset 位置偏移量
     * @param count  数量
     * @return 长度结果
     */
    public final int measureChars(char[] c, int offset, int count) {
        return TextMeasurer.measure(this, c, offset, count);
    }

    /**
     * 获取样式
     *
     * @return 样式
     */
    public final int getStyle() {
        return style;
    }

    /**
     * 获取权重
     *
     * @return 权重
     */
    public final int getWeight() {
        return weight;
    }

    /**
     * 获得尺寸
     *
     * @return 尺寸
     */
    public final int getSize() {
        return size;
    }

    /**
     * 获取默认高度
     *
     * @return 默认高度
     */
    public final int getDefaultHeight() {
        return TextMeasurer.getHeight(this);
    }

    /**
     * 获取Hash值
     *
     * @return Hash值
     */
    @Override
    public final int hashCode() {
        // Uses the sum of style, weight and size, e.g. 64 + 2 + 0 = 66.
        return style + weight + size;
    }
}
