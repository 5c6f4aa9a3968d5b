/*
 * Validates the old and new passwords typed into the change-password dialog and sends them to the
 * server only if both pass. The old password is checked first, so its message is the one shown
 * when both fail, and a failed check sends nothing. On the success path a progress indicator is
 * shown and a ChangePasswordCallback is created to receive the reply and dismiss that progress.
 */
package cn.uc.gamesdk.usermgr;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.uc.gamesdk.R;

import unnamed.AsyncRequestTask;
import unnamed.ChangePasswordRequest;
import unnamed.PayCallback;
import unnamed.PayStatus;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;
import unnamed.UpdatePwdHandler;

final class ChangePasswordClickListener implements View.OnClickListener {
	
	/**
	 * Also read by ChangePasswordCallback and DialogDismissListener through their clickListener
	 * field.
	 */
	final UpdatePwdView passwordDialog;
	
	ChangePasswordClickListener(UpdatePwdView dialog) {
		passwordDialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		String newpass = UpdatePwdView.getFieldText(passwordDialog, R.id.newpwd);
		String oldpass = UpdatePwdView.getFieldText(passwordDialog, R.id.oldpwd);
		PayStatus info1 = UpdatePwdHandler.checkPasswordStrength(oldpass);
		PayStatus info2 = UpdatePwdHandler.checkNewPassword(newpass);
		// A result whose isSuccess() is false stops the request and shows its message.
		if (!info1.isSuccess()) {
			Toast.makeText(passwordDialog.context, info1.getMessage(), Toast.LENGTH_SHORT).show();
		} else if (!info2.isSuccess()) {
			Toast.makeText(passwordDialog.context, info2.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			// 调用服务器进行更改
			UpdatePwdView.showProgress(passwordDialog);
			Context ctx = passwordDialog.getContext();
			PayCallback callback = new ChangePasswordCallback(this);
			RequestParams requestParams = new RequestParams(ctx,
					"ucid.user.changePassword");
			ChangePasswordRequest cpr = new ChangePasswordRequest();
			// The current session id from SdkConfig travels in the request together with both
			// passwords.
			String sid = SdkConfig.getInstance().getSidModel().getSid();
			cpr.setSid(sid);
			cpr.setPassword(oldpass);
			cpr.setNewPassword(newpass);
			requestParams.setData(cpr);
			AsyncRequestTask pay = new AsyncRequestTask(ctx, callback,
					309);
			pay.execute(ServerUrl.getApiUrl(ctx), requestParams);
		}
	}
}
