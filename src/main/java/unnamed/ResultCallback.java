package unnamed;

/**
 * Receives the result of an SDK request or step.
 */
public interface ResultCallback {
    void onResult(SdkEvent event);
}
