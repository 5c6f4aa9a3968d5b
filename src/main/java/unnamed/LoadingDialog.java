/*
 * A dialog without a title, built from uc_progresslayout, that shows a message and, after
 * setButton, a visible button with a click listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.R;

/**
 * A waiting dialog (uc_progresslayout) with a message and an optional button.
 */
public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        // Android only accepts requestWindowFeature before the content is set, so it must stay
        // above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_progresslayout);
        setMessage(message);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.hinttext)).setText(message);
    }

    public void setButton(String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.btn1);
        button.setText(text);
        // setButton sets the visibility itself, so the button shows whatever default the layout
        // gives it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
