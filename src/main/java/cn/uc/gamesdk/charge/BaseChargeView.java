/*
 * Base layout for one charge method's view. It holds the context, the step, the payment info, and
 * the chargeOrder that subclasses and their listeners fill in, plus a ChargeOrderCallback. It also
 * offers a whole-string regex check and a helper that sets a view's text from SdkPrefs
 * configuration text by the same id.
 */
package cn.uc.gamesdk.charge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ChargeListener;
import unnamed.ChargeOrder;
import unnamed.PageInfo;
import unnamed.PayCallback;
import unnamed.SdkPrefs;

/**
 * *************************************
 * 充值方式View的基类
 * ***************************************
 */
public class BaseChargeView extends RelativeLayout {
	/**
	 * Built at field initialisation with this view as owner. UPointChargeListener passes it to
	 * AsyncRequestTask for the charge request.
	 */
	protected PayCallback chargeCallback = new ChargeOrderCallback(this);
	protected ChargeOrder chargeOrder;
	protected ChargeListener paymentInfo;
	protected PageInfo chargeStep;
	protected Context context;

	/**
	 * Only the PageInfo constructor sets context, chargeStep and paymentInfo. Views built by the
	 * two layout constructors keep them null.
	 */
	public BaseChargeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseChargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseChargeView(Context context, PageInfo chargeStep,
			ChargeListener paymentInfo) {
		super(context);
		this.context = context;
		this.chargeStep = chargeStep;
		this.paymentInfo = paymentInfo;
	}

	protected static boolean matchesRegex(String str, String regex) {
		// An empty regex skips the check, so any str passes. Otherwise matches() needs the whole
		// string to fit: "[0-9]+" accepts "300" but rejects "30a" and "".
		if (regex.length() > 0) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(str);
			if (!matcher.matches()) {
				return false;
			}
		}
		return true;
	}

	public final void setLocalizedText(int idValue) {
		TextView textView = (TextView) findViewById(idValue);
		if (textView != null) {
			// The view id doubles as the key for the configured text.
			String text = SdkPrefs.getConfigurationTxt(
					context, idValue);
			textView.setText(text);
		}
	}
}
