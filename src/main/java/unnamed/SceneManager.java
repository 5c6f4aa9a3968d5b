/*
 * Single manager that owns the static current scene and the static SceneCallback. attach gives
 * that callback to an activity's callback object, so host events reach the scene. changeScene
 * swaps the current scene and moves the manager link. performStep draws one frame of the current
 * GameScene into the device Graphics and flushes it.
 */
package unnamed;

import com.ea.android.eadroid.core.DeviceLoader;
import com.ea.android.eadroid.plugin.DevicePlugin;

/**
 * 场景管理器
 */
public final class SceneManager {

    /**
     * 当前的场景对象
     */
    public static Scene currentScene = null;

    /**
     * 场景事件回调
     */
    private static SceneCallback callback = null;

    /**
     * callback is declared before INSTANCE, so its null initialiser runs first and the
     * constructor's assignment sticks; swapping the declarations would leave callback null.
     */
    static final SceneManager INSTANCE = new SceneManager();

    /**
     * 场景管理器正在绘制
     */
    private boolean transitioning;

    /**
     * 场景管理器和回调代理类的构造函数
     */
    private SceneManager() {
        callback = new SceneCallback(this);
    }

    /**
     * 获取回调对象
     *
     * @return 回调对象
     */
    public static SceneListener getCallback() {
        return callback;
    }

    /**
     * 注册回调代理类
     *
     * @return 当前场景管理器
     */
    public static SceneManager attach(BaseActivity activity) {
        activity.getCallback().setListener(callback);
        return INSTANCE;
    }

    /**
     * 请求做准备
     */
    protected static void prepare() {
        DevicePlugin device = DeviceLoader.device;
    }

    /**
     * 由回调代理类调用，绘制一帧
     *
     * @param scene 实现此函数的场景类
     */
    protected final void performStep(GameScene scene) {

        // 防止重入
        if (scene != currentScene || DeviceLoader.device == null || transitioning) {
            // Skips the frame when the scene is no longer current, the device is not loaded, or
            // onStart is still running from an earlier call.
            return;
        }
        Graphics g = DeviceLoader.device.getGraphics();
        // The shared Graphics is reset before each frame is drawn.
        g.reset();
        // The flag is set around onStart so a nested performStep returns early; catching
        // exceptions ensures the flag is cleared and the frame is still flushed.
        transitioning = true;
        try {
            ((GameScene) scene).onStart(g);
        } catch (Exception e) {
        }
        transitioning = false;
        // 输出
        DeviceLoader.device.flushGraphics();
    }

    /**
     * 切换到指定的场景
     *
     * @param scene 被切换到的场景
     */
    public final void changeScene(Scene scene) {
        boolean clearManager = false;

        if (scene == currentScene || scene == null) {
            return;
        }
        // A scene with state 5 is shown without becoming current: the old scene keeps its manager
        // link and gets no onExit.
        if ((scene.getState() != 5) && currentScene != null) {
            Scene oldScene = currentScene;
            if (oldScene.manager != null) {
                SceneManager orm = oldScene.manager;
                if (currentScene != null && (currentScene == oldScene)) {
                    clearManager = true;
                }
            }
            if (clearManager) {
                currentScene.manager = null;
            }
        }
        if (scene.getState() != 5) {
            Scene oldScene = currentScene;
            // The new scene becomes current before the old one's onExit runs, so onExit already
            // sees the new currentScene.
            currentScene = scene;
            scene.manager = this;
            if (oldScene != null) {
                oldScene.onExit();
            }
        }
        // Runs for every non-null scene that is not already current, including state-5 scenes.
        DeviceLoader.device.showScene(scene);
    }

    /**
     * 切换客户端UI界面
     *
     * @param panel 需要激活显示的Widget
     */
    public final void changePanel(Widget panel) {
        Widget widget = panel;
        // Switches to the panel's host scene; a panel with no host reaches the null check in
        // changeScene and nothing happens.
        changeScene(widget.getHost());
    }
}
