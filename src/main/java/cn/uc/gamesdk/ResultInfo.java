/*
 * Holds a result code and a message, readable only through its two getters.
 */
package cn.uc.gamesdk;

public final class ResultInfo {
    private int code;
    private String message;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
