/*
 * Shows a message in a custom toast layout placed at the top centre of the screen.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.gamesdk.R;

public final class ToastUtil {
    /**
     * Inflates uc_toast_welcome, puts msg in its text view and shows it 30 pixels below the top
     * edge; like any Toast, it must be called from a thread with a Looper, normally the main
     * thread.
     */
    public static void showWelcomeToast(String msg, Context context) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.uc_toast_welcome, null);

        TextView text = (TextView) toastView.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30);
        toast.setDuration(2000);
        toast.setView(toastView);
        toast.show();
    }
}
