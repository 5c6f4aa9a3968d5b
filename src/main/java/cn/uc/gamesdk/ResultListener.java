/*
 * Callback that GameSdk stores for init, pay, login and the user centre; the int is a status such
 * as -10, and the object carries optional data or a message.
 */
package cn.uc.gamesdk;

public interface ResultListener {
    void onResult(int i, Object obj);
}
