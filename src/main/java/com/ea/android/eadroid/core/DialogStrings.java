package com.ea.android.eadroid.core;

import cn.uc.gamesdk.R;

/**
 * Texts of the exit dialog, as string resources.
 */
final class DialogStrings
{
    static final int EXIT_TITLE = R.string.exit;
    static final int EXIT_MESSAGE = R.string.exit_dialog;
    static final int OK_TEXT = R.string.confirm;
    static final int CANCEL_TEXT = R.string.cancel;

    private DialogStrings()
    {
    }
}
