/*
 * Checked exception that GameSdk's entry points throw when a required listener is null.
 */
package cn.uc.gamesdk;

public final class SdkException extends Exception {
    public SdkException() {
    }

    public SdkException(String str) {
        super(str);
    }
}
