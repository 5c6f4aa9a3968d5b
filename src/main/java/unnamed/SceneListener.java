package unnamed;

/**
 * The display's event sink: the device tells it of frames, keys, touches and commands for the
 * scene on screen.
 */
public interface SceneListener extends LifecycleListener
{
    void onEnter();

    void onUpdate();

    void onExit();

    void onCommand(Button3 button);

    void onKeyDown(int keyCode);

    void onKeyUp(int keyCode);

    void onBack(int keyCode);

    void onPointerDown(int x, int y);

    void onPointerMove(int x, int y);

    void onPointerUp(int x, int y);

    Scene getCurrentScene();
}
