/*
 * Names the two ways an SDK screen can be shown, full size or as a dialog.
 */
package cn.uc.gamesdk;

public enum DisplayStyle {
    FullSize,
    DialogStyle
}
