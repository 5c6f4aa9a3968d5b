/*
 * Passes host-side events to whatever SceneManager.currentScene holds, reading that static field
 * on every call. Enter, update and exit are forwarded only while the scene's state is 0 or 1, and
 * update asks the manager singleton to draw one frame. Key, back and pointer events cast the scene
 * to GameScene and call its handler. Any exception there, including a failed cast or a null scene,
 * is swallowed.
 */
package unnamed;

/**
 * 场景回调监听类
 */
public final class SceneCallback implements SceneListener {

    private SceneManager manager;

    SceneCallback(SceneManager manager) {
        this.manager = manager;
    }

    private static boolean isSceneActive() {
        // A null scene counts as inactive, and states other than 0 or 1, such as the 5 set by
        // LoadingView, are ignored.
        return SceneManager.currentScene != null
                && (SceneManager.currentScene.getState() == 0
                || SceneManager.currentScene.getState() == 1);
    }

    /**
     * 监听场景进入指令
     */
    @Override
    public final void onEnter() {
        try {
            if (isSceneActive()) {
                SceneManager.currentScene.onEnter();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 监听场景定时刷新更新指令
     */
    @Override
    public final void onUpdate() {
        if (isSceneActive()) {
            // performStep then draws only if this scene is still current and no earlier frame is
            // in progress.
            SceneManager.INSTANCE.performStep((GameScene) SceneManager.currentScene);
        }
    }

    /**
     * 监听场景退出指令
     */
    @Override
    public final void onExit() {
        try {
            if (isSceneActive()) {
                SceneManager.currentScene.onExit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 监听底层页面事件响应，获得相关操作响应事件
     *
     * @param button 操作
     */
    @Override
    public final void onCommand(Button3 button) {
        if (SceneManager.currentScene != null) {
            // The layer is dereferenced directly, so the current scene needs a ClickListener from
            // setLayer before any commands arrive.
            ClickListener layer = SceneManager.currentScene.getLayer();
            Scene scene = SceneManager.currentScene;
            layer.onCommand(button);
        }
    }

    /**
     * 监听底层页面按键响应
     *
     * @param keyCode 按键键值
     */
    @Override
    public final void onKeyDown(int keyCode) {
        // A null scene, or one that is not a GameScene, raises an exception that is caught here,
        // so the key is dropped.
        try {
            ((GameScene) SceneManager.currentScene).onKeyDown(keyCode);
        } catch (Exception e) {
        }
    }

    /**
     * 设备抬起响应
     *
     * @param keyCode 按键键值
     */
    @Override
    public final void onKeyUp(int keyCode) {
        try {
            ((GameScene) SceneManager.currentScene).onKeyUp(keyCode);
        } catch (Exception e) {
        }
    }

    /**
     * 返回按键响应
     *
     * @param keyCode 按键键值
     */
    @Override
    public final void onBack(int keyCode) {
        try {
            ((GameScene) SceneManager.currentScene).onBack(keyCode);
        } catch (Exception e) {
        }
    }

    /**
     * 触摸屏幕响应
     *
     * @param x 触摸点的横坐标
     * @param y 触摸点的纵坐标
     */
    @Override
    public final void onPointerDown(int x, int y) {
        try {
            ((GameScene) SceneManager.currentScene).onPointerDown(x, y);
        } catch (Exception e) {

        }
    }

    /**
     * 拖动屏幕响应
     *
     * @param x 拖动点的横坐标
     * @param y 拖动点的纵坐标
     */
    @Override
    public final void onPointerMove(int x, int y) {
        try {
            ((GameScene) SceneManager.currentScene).onPointerMove(x, y);
        } catch (Exception e) {

        }
    }

    /**
     * 离开触摸屏响应
     *
     * @param x 离开触摸屏幕时的横坐标
     * @param y 离开触摸屏幕时的纵坐标
     */
    @Override
    public final void onPointerUp(int x, int y) {
        try {
            ((GameScene) SceneManager.currentScene).onPointerUp(x, y);
        } catch (Exception e) {
        }
    }

    /**
     * 获取当前的场景
     *
     * @return 当前的场景
     */
    @Override
    public final Scene getCurrentScene() {
        // Null until the first changeScene call sets a scene.
        return SceneManager.currentScene;
    }
}
