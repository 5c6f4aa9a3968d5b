/*
 * Base class for screens: it holds a name, a state integer, a visibility flag, a click listener, a
 * lazily measured size and a list of Button3 actions ordered by priority. Width and height start
 * at -1 and are read from the device screen size the first time they are requested. SceneManager
 * sets and clears the manager field when it switches scenes. Subclasses override setContentView,
 * getContentView, onEnter and onExit to supply their UI and lifecycle work.
 */
package unnamed;

import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;

import java.util.ArrayList;

/**
 * 场景
 */
public abstract class Scene {

    /**
     * Null until a SceneManager makes this scene current, and reset to null when a scene whose
     * state is not 5 replaces it.
     */
    public SceneManager manager = null;

    /**
     * 场景的操作事件响应接口
     */
    private ClickListener layer = null;

    /**
     * 场景状态
     *
     * @see SceneManager
     */
    private int state = 0;

    /**
     * 场景宽度
     */
    private int width;

    /**
     * 场景高度
     */
    private int height;

    /**
     * 场景当前是否可见
     */
    public boolean visible;

    /**
     * 场景名字
     */
    private String name;

    /**
     * 场景操作事件
     */
    private ArrayList actions;

    /**
     * 构造函数
     *
     * @param name 场景名称
     */
    public Scene(String name) {
        // -1 marks the size as not yet measured; getWidth and getHeight test for that value.
        width = -1;
        height = -1;
        visible = false;
        this.name = name;
        actions = new ArrayList();

    }

    /**
     * 测得场景宽度和高度
     */
    private final void cacheSize() {
        // Both values are read together, so the first call to either getter fills both.
        width = DeviceLoader.device.getScreenWidth();
        height = DeviceLoader.device.getScreenHeight();
    }

    /**
     * 设置场景对应的UI,由继承场景实现
     *
     * @param view 视图对象
     */
    public void setContentView(View view) {
    }

    /**
     * 设置场景接受操作事件的响应接口
     *
     * @param clickListener 操作事件响应接口
     */
    public final void setLayer(ClickListener clickListener) {
        layer = clickListener;
    }

    /**
     * 按优先级添加场景所支持的操作事件
     *
     * @param action 操作事件
     */
    public void addAction(Button3 action) {
        // Duplicates by equals are ignored. A new action goes before the first entry of equal or
        // higher priority, e.g. [1, 3, 5] plus a 3 gives [1, 3(new), 3, 5], and a 7 is appended.
        if (!actions.contains(action)) {
            int priority = action.getPriority();
            int i = 0;
            boolean flag = false;
            for (; i < actions.size(); i++) {
                Button3 button3 = (Button3) actions.get(i);
                if (priority > button3.getPriority()) {
                    continue;
                }
                actions.add(i, action);
                flag = true;
                break;
            }

            // Reached when the list is empty or every existing priority is lower.
            if (!flag) {
                actions.add(action);
            }
        }
    }

    /**
     * 移除场景操作事件
     */
    public final void removeAction(Button3 action) {
        actions.remove(action);
    }

    /**
     * 获取当前View
     *
     * @return 当前View
     */
    public View getContentView() {
        return null;
    }

    /**
     * 场景进入时的动作由继承场景实现
     */
    protected void onEnter() {
    }

    /**
     * 场景退出时的动作由继承场景实现
     */
    protected void onExit() {
    }

    /**
     * 设置场景状态
     *
     * @param state 场景状态
     */
    public final void setState(int state) {
        this.state = state;

    }

    /**
     * 获取场景操作事件列表
     *
     * @return 场景操作事件列表
     */
    public final ArrayList getActions() {
        // Returns the live list, so a caller's changes alter this scene's actions directly.
        return actions;
    }

    /**
     * 获取该Panel的宽度
     *
     * @return 该Panel的宽度
     */
    public final int getWidth() {
        if (width == -1) {
            cacheSize();
        }
        return width;
    }

    /**
     * 获取该Panel的高度
     *
     * @return 该Panel的高度
     */
    public final int getHeight() {
        if (height == -1) {
            cacheSize();
        }
        return height;
    }

    /**
     * 获取该Panel名字
     *
     * @return 该Panel名字
     */
    public final String getName() {
        return name;
    }

    /**
     * 获取场景操作事件监听类
     *
     * @return 场景操作事件监听类
     */
    public final ClickListener getLayer() {
        return layer;
    }

    /**
     * 获取场景状态
     *
     * @return 场景状态
     */
    public final int getState() {
        return state;
    }
}
