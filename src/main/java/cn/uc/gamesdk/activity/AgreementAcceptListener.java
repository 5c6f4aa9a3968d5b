/*
 * Handles the agreement's accept button: hides the agreement panel, shows the registration form
 * again and ticks the agreement checkbox that RegisterHandler requires before it sends a request.
 */
package cn.uc.gamesdk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.uc.gamesdk.DisplayStyle;
import cn.uc.gamesdk.R;

final class AgreementAcceptListener implements View.OnClickListener {
	final RegisterActivity activity;
	private final TextView textView;
	private final Button button;

	AgreementAcceptListener(
			RegisterActivity registerActivity,
			TextView titleText,
			Button closebtn) {
		this.activity = registerActivity;
		this.textView = titleText;
		this.button = closebtn;
	}
	
	@Override
	public void onClick(View v) {
		activity.agreementLayout.setVisibility(View.GONE);
		activity.registerLayout.setVisibility(View.VISIBLE);
		((CheckBox)(activity.findViewById(R.id.agreementCheckBox))).setChecked(true);
		// Only FullSize needs restoring, because AgreementOpenListener replaces the title and
		// hides the close button in any style other than DialogStyle.
		if(activity.displayStyle.equals(DisplayStyle.FullSize)) {
			textView.setText("注册");
			button.setVisibility(View.VISIBLE);
		}
	}

}
