/*
 * Shows a titled message in the SDK's alert layout; each of up to two buttons gets a label and a
 * click listener wrapped so the dialog dismisses itself before the caller's listener runs.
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
 * The SDK's message dialog (uc_alertdialoglayout): a title, a message and up to two buttons, each
 * of which closes the dialog before its listener runs.
 */
public final class AlertDialog2 extends Dialog {
    public AlertDialog2(Context context, String title, String message) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_alertdialoglayout);
        ((TextView) findViewById(R.id.titletext)).setText(title);
        ((TextView) findViewById(R.id.introtext)).setText(message);
    }

    void bindButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open another dialog without this one still
                // showing.
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(R.id.btn1, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(R.id.btn2, text, listener);
    }

    /**
     * Shares btn1 with setPositiveButton, so whichever is called last sets that button's text and
     * listener.
     */
    public void setButton(String text, View.OnClickListener listener) {
        bindButton(R.id.btn1, text, listener);
    }
}
