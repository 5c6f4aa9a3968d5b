/*
 * Drives account registration in RegisterActivity as both the register button's click handler and
 * the callback of the register request. onClick copies the nickname and password into activity
 * fields, checks them, shows dialog 7 and sends a "ucid.user.register" request under id 304. The
 * reply is parsed with the stored nickname; a success keeps the returned timestamp as the user id,
 * records whether an alpha code is needed and swaps dialog 7 for dialog 8, while a failure shows
 * the server message and closes dialog 7.
 */
package cn.uc.gamesdk.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.gamesdk.R;

import unnamed.AsyncRequestTask;
import unnamed.ClickRequestCallback;
import unnamed.Logger;
import unnamed.PayStatusTimed;
import unnamed.RegisterData;
import unnamed.RegisterResponseParser;
import unnamed.RequestParams;
import unnamed.ServerUrl;
import unnamed.StatusInfo;

final class RegisterHandler implements ClickRequestCallback {
	final RegisterActivity activity;
	
    RegisterHandler(RegisterActivity regAct) {
		this.activity = regAct;
	}

	/**
	 * Only request 304 is parsed, and it reads activity.nickname, which onClick stored before
	 * sending. Any other id yields a status carrying an error message, with setSuccess(false).
	 */
	@Override
    public StatusInfo parseResponse(int what, String result) {
    PayStatusTimed info;
    switch (what) {
    case 304:
        info = RegisterResponseParser.handleRegisterResponse(result, activity.getApplicationContext(), activity.nickname);
		break;
	default:
		info = new PayStatusTimed("错误的处理流程步骤");
		info.setSuccess(false);
		break;
	}
    return info;
    }

	@Override
	public void onSuccess(int what, StatusInfo result) {
		// Only id 304 is acted on; a success under any other id leaves both dialogs as they are.
		switch (what) {
        case 304:
             activity.userId = ((PayStatusTimed)result).getTimestamp();
             // -132 means an alpha code has to be entered
             if (((PayStatusTimed)result).getCode() == -132)
            	 activity.alphaCode = true;
    		 else
    			 activity.alphaCode = false;
    		activity.dismissDialog(7);
            activity.showDialog(8);
    		break;
    	}
	}

	@Override
	public void onFailure(int what, StatusInfo result) {
		// Dialog 7 closes on every failure whatever the id, and the id is logged for debugging.
		Toast.makeText(activity.getApplicationContext(),
				result.getMessage(),
				Toast.LENGTH_SHORT
				).show();
		activity.dismissDialog(7);
        Logger.debug("RegisterActivity", "error @ : " + what);
	}

    @Override
    public void onClick(View v) {
        TextView nickEditText = (TextView) activity.findViewById(R.id.nickEditText);
        TextView pwdEditText = (TextView) activity.findViewById(R.id.pwdEditText);
        activity.nickname = nickEditText.getText().toString();
        activity.password = pwdEditText.getText().toString();
        
    	// Without the agreement tick nothing is checked or sent; only a toast is shown.
    	if(((CheckBox)(activity.findViewById(R.id.agreementCheckBox))).isChecked()){
	    	// The checks run in order and stop at the first failure: empty fields, nickname length
	    	// 2 to 20, no &, * or @ in the nickname, password length 6 to 20, then the same
	    	// characters in the password. For example nickname "a" fails the length check and
	    	// "ab@c" the character check.
	    	if (activity.nickname.length() == 0 || activity.password.length() == 0) {
	    		Toast.makeText(
	    				activity.getApplicationContext(),
	    				"昵称或者密码不能为空!",
	    				Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	
	    	if (activity.nickname.length() < 2 || activity.nickname.length() > 20) {
	    		Toast.makeText(activity.getApplicationContext(),
	    				"昵称为2-20位,不包含*,@,&等非法字符",
	    				Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	
	    	if (activity.nickname.indexOf("&") >= 0
	    			|| activity.nickname.indexOf("*") >= 0
	    			|| activity.nickname.indexOf("@") >= 0) {
	    		Toast.makeText(activity.getApplicationContext(),
	    				"昵称为2-20位,不包含*,@,&等非法字符",
	    				Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	
	    	if (activity.password.length() < 6 || activity.password.length() > 20) {
	    		Toast.makeText(
	    				activity.getApplicationContext(),
	    				"密码为6-20位,不包含*,@,&等非法字符",
	    				Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	
	    	if (activity.password.indexOf("&") >= 0
	    			|| activity.password.indexOf("*") >= 0
	    			|| activity.password.indexOf("@") >= 0) {
	    		Toast.makeText(
	    				activity.getApplicationContext(),
	    				"密码为6-20位,不包含*,@,&等非法字符",
	    				Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	
    	
	        // Dialog 7 stays up until onSuccess or onFailure dismisses it.
	        activity.showDialog(7);
	        
	        RegisterData data = new RegisterData();
	        data.setNickName(activity.nickname);
	        data.setPassword(activity.password);
	        
	        Context ctx = activity.getApplicationContext();
	        
	        RequestParams request = new RequestParams(ctx, "ucid.user.register");
	        request.setData(data);
	        
	        AsyncRequestTask hc = new AsyncRequestTask(ctx, this, 304);
	        hc.execute(ServerUrl.getUrl(ctx), request);
    	}
        else{
        	Toast.makeText(
					activity.getApplicationContext(),
					"注册需要同意用户协议！",
					Toast.LENGTH_SHORT).show();
        }
        
    }

}
