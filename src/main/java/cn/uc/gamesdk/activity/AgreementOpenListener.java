/*
 * Switches RegisterActivity from the registration form to the agreement panel and loads the
 * agreement text from a bundled asset page into its WebView, with JavaScript turned off.
 */
package cn.uc.gamesdk.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.DisplayStyle;
import cn.uc.gamesdk.R;

final class AgreementOpenListener implements View.OnClickListener {
	final RegisterActivity activity;
	private final TextView textView;
	private final Button button;
	
	AgreementOpenListener(
			RegisterActivity registerActivity,
			TextView titleText,
			Button closebtn) {
		this.activity = registerActivity;
		this.textView = titleText;
		this.button = closebtn;
	}
	
	@Override
	public void onClick(View v) {
		activity.agreementLayout.setVisibility(View.VISIBLE);
		activity.registerLayout.setVisibility(View.GONE);

		WebView contentWv = (WebView) activity.findViewById(R.id.webViewAgreement);
		contentWv.getSettings().setJavaScriptEnabled(false);
		// DialogStyle keeps the title and close button and uses a dark grey background with its
		// own page; every other style takes over the title, hides the close button and uses a
		// white background with a second page.
		if(activity.displayStyle.equals(DisplayStyle.DialogStyle)) {
			contentWv.setBackgroundColor(android.graphics.Color.rgb(44, 44, 44));
			contentWv.loadUrl("file:///android_asset/xieyi.html");
		} else {
			textView.setText("Acme账号服务协议");
			button.setVisibility(View.GONE);
			contentWv.setBackgroundColor(android.graphics.Color.rgb(255, 255, 255));
			contentWv.loadUrl("file:///android_asset/xieyi1.html");
		}
	}
}
