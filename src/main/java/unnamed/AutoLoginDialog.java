package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import cn.uc.gamesdk.R;

/**
 * The alpha-code (内测码) dialog (uc_alphacodedialoglayout): the code field alphacodetext with a
 * confirm and a cancel button. It stays open until a listener closes it.
 */
public final class AutoLoginDialog extends Dialog {
    public AutoLoginDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_alphacodedialoglayout);
        setCancelable(false);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.btn1).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.btn2).setOnClickListener(listener);
    }
}
