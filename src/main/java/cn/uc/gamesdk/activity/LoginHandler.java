/*
 * Acts as both the login button's click handler and the callback of the login requests, forwarding
 * parsing, success and failure to static LoginActivity methods together with itself. onClick
 * copies the typed name and password into activity fields and then validates them according to the
 * selected account type.
 */
package cn.uc.gamesdk.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.gamesdk.R;

import unnamed.ClickRequestCallback;
import unnamed.Logger;
import unnamed.StatusInfo;

final class LoginHandler implements ClickRequestCallback {

	final LoginActivity activity;

	LoginHandler(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}
	
	@Override
	public StatusInfo parseResponse(int what, String code) {
		return LoginActivity.parseResponse(activity, what, code, this);
	}
	
	@Override
	public void onSuccess(int type, StatusInfo code) {
		LoginActivity.onRequestSuccess(activity, type, code, this);
	}
	
	@Override
	public void onFailure(int errCode, StatusInfo code) {
		LoginActivity.onRequestError(activity, errCode, code, this);
	}
	
	@Override
    public void onClick(View v){
		
		activity.hideAccountList();
		
	    TextView userLoginText = (TextView) activity.findViewById(R.id.userLoginText);
	    activity.userName = userLoginText.getText().toString();
	    TextView userPwdText = (TextView) activity.findViewById(R.id.userPwdText);
	    activity.password = userPwdText.getText().toString();
	    // Account type 0 needs a name that LoginActivity.matchesPattern accepts for "[0-9]+" and a
	    // password of 6 to 20 characters, so "abc12" (5) is rejected and "abc123" (6) passes.
	    if (activity.getSelectedAccountType() == 0) {
	        if (!LoginActivity.matchesPattern(activity, activity.userName, "[0-9]+")) {
	          Toast.makeText(
	              activity.getApplicationContext(),
	              "请输入正确的uid/手机号",
	              Toast.LENGTH_SHORT).show();
	          // Every rejected input shows a toast and sets rootLayout visible, and no dialog is
	          // shown and no request is started.
	          activity.rootLayout.setVisibility(View.VISIBLE);
	        } else if (activity.password.length() < 6 || activity.password.length() > 20){
	          Toast.makeText(activity.getApplicationContext(),
	              "请输入正确的密码",
	              Toast.LENGTH_SHORT).show();
	          activity.rootLayout.setVisibility(View.VISIBLE);
	        } else {
	          activity.showDialog(0);
	          LoginActivity.requestLogin(activity, this);
	        }
	      } else {
	        // Any other account type only needs a non-empty name and password, and goes through
	        // verifyAccount instead of requestLogin.
	        if (activity.userName.length() == 0) {
	          Toast.makeText(
	              activity.getApplicationContext(),
	              "请输入正确的帐号",
	              Toast.LENGTH_SHORT).show();
	          activity.rootLayout.setVisibility(View.VISIBLE);
	        } else if (activity.password.length() == 0){
	          Toast.makeText(
	              activity.getApplicationContext(),
	              "请输入正确的密码",
	              Toast.LENGTH_SHORT).show();
	          activity.rootLayout.setVisibility(View.VISIBLE);
	        } else {
	          activity.showDialog(0);
	          Logger.debug("LoginActivity", "start gameuserlogin with user:" + activity.userName);
	          activity.verifyAccount(this);
	        }
	      }

    }

}
