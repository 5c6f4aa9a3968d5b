/*
 * Click handler for the alpha-code dialog shown during login. It checks the entered code locally,
 * then shows dialog 15 and sends a "ucid.user.verifyAlpha" request carrying the current sid and
 * the code, with AlphaVerifyCallback handling the reply under request id 309.
 */
package cn.uc.gamesdk.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.uc.gamesdk.R;

import unnamed.AsyncRequestTask;
import unnamed.AutoLoginDialog;
import unnamed.LoginResponseParser;
import unnamed.PayStatus;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;
import unnamed.VerifyAlphaCodeData;

final class AlphaVerifyListener implements View.OnClickListener{
	final LoginActivity activity;
	final AutoLoginDialog dialog;
	
	AlphaVerifyListener(LoginActivity activity, AutoLoginDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The code is read from the dialog's own view, not the activity, because the input field
		// belongs to the dialog layout.
		String code = ((EditText)(dialog.findViewById(R.id.alphacodetext))).getText().toString();
		activity.getApplicationContext();
		PayStatus status = LoginResponseParser.validateCode(code);
        // Local validation passes only when isSuccess() is true. Otherwise its message is shown
        // and nothing is sent.
        if(!status.isSuccess()){
        	 Toast.makeText(activity.getApplicationContext(), 
    				 status.getMessage(), 
    				 Toast.LENGTH_SHORT).show();
        	 return;
        }
		// Dialog 15 stays up until AlphaVerifyCallback.parseResponse dismisses it once a reply is
		// parsed.
		activity.showDialog(15);
		
		Context ctx = activity.getApplicationContext();
		AlphaVerifyCallback cb = new AlphaVerifyCallback(this);
		RequestParams request = new RequestParams(ctx, "ucid.user.verifyAlpha");
		VerifyAlphaCodeData vac = new VerifyAlphaCodeData();
		vac.setSid(SdkConfig.getInstance().getSidModel().getSid());
		vac.setAlphaCode(code);
		request.setData(vac);
		
		AsyncRequestTask hc = new AsyncRequestTask(ctx, cb, 309);
		hc.execute(ServerUrl.getUrl(ctx), request);
	}

}
