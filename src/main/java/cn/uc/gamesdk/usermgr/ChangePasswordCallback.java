/*
 * Handles the server reply to a password change started by ChangePasswordClickListener.
 * parseResponse turns the raw reply into a status through UpdatePwdHandler and hides the dialog's
 * progress indicator. onSuccess or onFailure then reacts to that status. On success the new
 * password is read back from the dialog and written into SdkConfig and the dialog's account store,
 * and an alert is shown whose button closes the screen. On failure the status message is shown as
 * a toast.
 */
package cn.uc.gamesdk.usermgr;

import android.widget.Toast;

import cn.uc.gamesdk.R;

import unnamed.AlertDialog2;
import unnamed.PayCallback;
import unnamed.PayOrder;
import unnamed.SdkConfig;
import unnamed.StatusInfo;
import unnamed.UpdatePwdHandler;

final class ChangePasswordCallback implements PayCallback {

	/**
	 * The listener that created this callback; every dialog, context and account-store access goes
	 * through its passwordDialog.
	 */
	final ChangePasswordClickListener clickListener;
	
	ChangePasswordCallback(ChangePasswordClickListener listener) {
		clickListener = listener;
	}

	@Override
	public final StatusInfo parseResponse(int desingId, String result) {
		StatusInfo info = UpdatePwdHandler.handleUpdatePwd(result,
				clickListener.passwordDialog.context);
		// Dismissed whatever the parsed status is, so the progress indicator closes on good and
		// bad replies alike.
		UpdatePwdView.dismissProgress(clickListener.passwordDialog);
		return info;
	}

	@Override
	public final void onSuccess(int desingId, StatusInfo status) {
		// The new password comes from the dialog's field, not from the server reply.
		String newPass = UpdatePwdView.getFieldText(clickListener.passwordDialog, R.id.newpwd);
		if (SdkConfig.getInstance().getApiLevel() == 0) {
			SdkConfig.getInstance().setGameName(newPass);
		} else if (SdkConfig.getInstance().getApiLevel() == 1) {
			SdkConfig.getInstance().setNotifyUrl(newPass);
		}
		PayOrder curOrder = new PayOrder();
		// The same timestamp string is used as this record's order number and as the key passed to
		// delete below.
		curOrder.setOrderNo(String.valueOf(SdkConfig.getInstance().getTimestamp()));
		curOrder.setUserId(newPass);
		clickListener.passwordDialog.accountStore.delete(String.valueOf(SdkConfig
				.getInstance().getTimestamp()));
		clickListener.passwordDialog.accountStore.add(curOrder, 0);

		AlertDialog2 alertDialog = new AlertDialog2(
				clickListener.passwordDialog.context, "修改成功",
				"UC帐号登录密码修改成功!\n请下次使用新密码登录");
		// DialogDismissListener closes this alert and then finishes the activity behind the
		// dialog.
		alertDialog.setButton("返回", new DialogDismissListener(this, alertDialog));
		alertDialog.show();
	}

	@Override
	public final void onFailure(int desingId, StatusInfo status) {
		Toast.makeText(clickListener.passwordDialog.getContext(),
				status.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
