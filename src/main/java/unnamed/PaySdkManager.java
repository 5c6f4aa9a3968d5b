/*
 * Keeps one process-wide instance that stores the SDK result listeners the game registers for
 * account initialisation, login, payment and the user centre, so that other code can fetch them
 * later.
 */
package unnamed;

import cn.uc.gamesdk.ResultListener;

/**
 * Holds the game's listeners: init (account), login, pay and user-centre results.
 */
public final class PaySdkManager {
    private static PaySdkManager instance;
    private ResultListener accountCallback;
    private ResultListener loginCallback;
    private ResultListener payCallback;
    private ResultListener queryCallback;

    /**
     * The method is synchronized, so threads calling it at the same time share one instance, and
     * the first call creates it.
     */
    public static synchronized PaySdkManager getInstance() {
        if (instance == null) {
            instance = new PaySdkManager();
        }
        return instance;
    }

    public ResultListener getAccountCallback() {
        return accountCallback;
    }

    /**
     * Each setter replaces the listener set before it, and setting null makes the matching getter
     * return null.
     */
    public void setAccountCallback(ResultListener callback) {
        accountCallback = callback;
    }

    public ResultListener getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(ResultListener callback) {
        loginCallback = callback;
    }

    public ResultListener getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(ResultListener callback) {
        payCallback = callback;
    }

    /**
     * The listener of the user centre: told when the user leaves it.
     */
    public ResultListener getQueryCallback() {
        return queryCallback;
    }

    public void setQueryCallback(ResultListener callback) {
        queryCallback = callback;
    }
}
