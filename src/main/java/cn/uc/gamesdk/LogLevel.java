/*
 * Log levels a caller passes to GameSdk.init, which forwards the chosen one to Logger.setLevel.
 */
package cn.uc.gamesdk;

public enum LogLevel {
    ERROR,
    WARN,
    DEBUG
}
