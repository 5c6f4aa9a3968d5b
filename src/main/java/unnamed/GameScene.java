package unnamed;

import android.view.View;

import com.ea.android.eadroid.core.DeviceLoader;

/**
 * 游戏中的场景的根类
 */

public abstract class GameScene extends Scene {

    /**
     * 当前场景的UI
     */
    private View contentView;

    /**
     * 构造一个游戏场景对象
     */
    protected GameScene() {
        // A game scene has no name and starts in state 0, one of the two states SceneCallback
        // treats as active.
        super(null);
        setState(0);
    }

    /**
     * 构造一个有名字的游戏场景对象（战斗场景 "batl"）
     *
     * @param name 场景名称
     */
    protected GameScene(String name) {
        super(name);
        setState(0);
    }

    // ------------- 与UI层交户相关的方法BEGIN -----------------//

    /**
     * 供游戏开发者重载以实现绘制游戏界面的逻辑
     *
     * @param g 渲染上下文
     */
    protected abstract void onStart(Graphics g);

    /**
     * 供游戏开发者重载以实现游戏界面开始显示时的逻辑
     */
    @Override
    protected void onEnter() {
    }

    /**
     * 供游戏开发者重载以实现接管按键按下事件的逻辑
     *
     * @param keyCode 操作键值
     */
    protected void onKeyDown(int keyCode) {
    }

    /**
     * 供游戏开发者重载以实现接管按键抬起事件的逻辑
     *
     * @param keyCode 操作键值
     */
    protected void onKeyUp(int keyCode) {
    }

    /**
     * 返回按钮的响应函数
     *
     * @param keyCode 按键键值
     */
    protected void onBack(int keyCode) {
    }

    /**
     * 触摸屏幕响应函数
     *
     * @param x 触摸点的横坐标
     * @param y 触摸点的纵坐标
     */
    protected void onPointerDown(int x, int y) {
    }

    /**
     * 拖动屏幕响应函数
     *
     * @param x 拖动点的横坐标
     * @param y 拖动点的纵坐标
     */
    protected void onPointerMove(int x, int y) {
    }

    /**
     * 离开触摸屏响应函数
     *
     * @param x 离开触摸屏幕时的横坐标
     * @param y 离开触摸屏幕时的纵坐标
     */
    protected void onPointerUp(int x, int y) {
    }

    /**
     * 获得当前场景对应的UI
     *
     * @return 当前场景对应的UI
     */
    @Override
    public final View getContentView() {

        // Stays null until setContentView is called.
        return contentView;
    }

    /**
     * 设置此场景对应的UI
     *
     * @param contentView 此场景对应的UI
     */
    @Override
    public final void setContentView(View contentView) {

        this.contentView = contentView;
    }

    // ------------- 与UI层交户相关的方法END -----------------//

    /**
     * 请求场景管理器绘制此场景
     *
     * @see SceneManager
     */
    public final void enter() {
        // Without a manager the request is dropped; the manager also ignores it unless this scene
        // is current, and swallows exceptions from onStart.
        if (super.manager != null) {
            super.manager.performStep(this);
        }
    }

    /**
     * 退出当前场景
     *
     * @see SceneManager
     */
    public final void exit() {
        if (super.manager != null) {
            SceneManager manager = super.manager;
            // This does not clear the current scene or this scene's manager link.
            SceneManager.prepare();
        }
    }

    /**
     * 获取指定id号对应的资源id
     *
     * @param resourceId 资源的id号
     * @return 对应的资源id
     */
    public static int getResourceId(int resourceId) {
        // Both resource lookups go through DeviceLoader.device, which must already be set.
        return DeviceLoader.device.getResourceId(resourceId);
    }

    /**
     * 获取指定id号对应的资源名称
     *
     * @param resourceId 资源的id号
     * @return 对应的资源名称
     */
    public static String getResourceName(int resourceId) {
        return DeviceLoader.device.getResourceName(resourceId);
    }

}
