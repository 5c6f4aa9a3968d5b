/*
 * Single-method interface through which an object hands out a ResultInfo code and message pair.
 */
package cn.uc.gamesdk;

public interface InfoProvider {
    ResultInfo getInfo();
}
