package com.ea.android.eadroid.core;

/**
 * Texts of the exit dialog.
 */
final class DialogStrings
{
    static final String EXIT_TITLE = "退出";
    static final String EXIT_MESSAGE = "确定要退出游戏吗？";
    static final String OK_TEXT = "确定";
    static final String CANCEL_TEXT = "取消";

    private DialogStrings()
    {
    }
}
