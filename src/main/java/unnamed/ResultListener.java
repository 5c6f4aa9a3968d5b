package unnamed;

/**
 * The game's listener for what the in-game SDK reports (init, login, recharge).
 */
public interface ResultListener {
    void onComplete(SdkEvent event);
}
