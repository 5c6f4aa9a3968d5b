/*
 * Closes the alert shown after a successful password change and finishes the activity that owns
 * the change-password dialog. The dialog's context must be an Activity, or the cast throws
 * ClassCastException.
 */
package cn.uc.gamesdk.usermgr;

import android.app.Activity;
import android.view.View;

import unnamed.AlertDialog2;

final class DialogDismissListener implements View.OnClickListener {

	final AlertDialog2 dialog;
	
	final ChangePasswordCallback callback;
	
	DialogDismissListener(ChangePasswordCallback cPasswordCallback, AlertDialog2 dialog2) {
		callback = cPasswordCallback;
		dialog = dialog2;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// 提示成功则关掉弹窗界面
		((Activity) callback.clickListener.passwordDialog.context).finish();
	}
}
