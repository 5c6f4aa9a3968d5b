/*
 * Shows the card-payment form for one entry of PayActivity.channelList. requestChannelInfo asks
 * the server for the channel's detail through CardChargeCallback, which updates that entry and
 * posts to this view's handler. showChannel then builds the form from the detail and wires a
 * CardPayListener to the charge button. amountValues is rebuilt on each showChannel call and is
 * read by that listener at the spinner's selected position.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.PayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ChargeCardWay;
import unnamed.ChargeListener;
import unnamed.ConfigRequester;
import unnamed.ErrorCodes;
import unnamed.Logger;
import unnamed.PageInfo;

/**
 * 卡类支付视图实现类
 * 
 * 
 */
public final class CardChargeView extends BaseChargeView {

	/**
	 * CardChargeCallback posts its success message to this handler.
	 */
	Handler handler = new CardChargeHandler(this);

	/**
	 * Holds plain amount strings in the same order as the spinner labels; CardPayListener reads
	 * the entry at the selected spinner position.
	 */
	ArrayList amountValues;

	public CardChargeView(Context context, PageInfo pageInfo,
			ChargeListener paymentInfo) {
		super(context, pageInfo, paymentInfo);
		LayoutInflater.from(context).inflate(R.layout.uc_chargeitem, this, true);
	}

	// Joins the allowed lengths as "N位" entries with the given separator.
	String joinWidths(ArrayList list, String separator) {
		StringBuilder tips = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			tips.append(list.get(i) + "位");
			// No separator follows the last entry, so widths [16, 17] with "、" give "16位、17位".
			if (i < list.size() - 1) {
				tips.append(separator);
			}
		}
		return tips.toString();
	}

	/**
	 * The channel index comes from the activity's intent extra and defaults to 0. That index picks
	 * the channel id to request and is also passed to the callback.
	 */
	public final void requestChannelInfo() {
		Intent intent = ((Activity) this.context).getIntent();
		int channelModel = intent.getIntExtra(
				"cn.uc.gamesdk.chargechannelmodel", 0);

		int channelId = ((ChargeCardWay) PayActivity.channelList.get(channelModel)).getId();

		CardChargeCallback callback = new CardChargeCallback(this, channelModel);
		Context context = this.context;
		ConfigRequester.requestPayWayUsage(context, callback, channelId);
	}

	/**
	 * Reads everything from way.getDetail(), the detail that CardChargeCallback.parseResponse
	 * updates, so it relies on that detail with its tips, account, password and amount maps.
	 */
	public final void showChannel(int index) {
		ChargeCardWay way = (ChargeCardWay) PayActivity.channelList.get(index);
		int type = way.getId();
		String hintHead = ((String) way.getDetail().getTips().get("head"));
		// The head hint row is made visible only for non-empty text; otherwise its visibility is
		// left as the layout has it.
		if (hintHead.length() > 0) {
			((LinearLayout) findViewById(R.id.txtViewHeadHint))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.detailHeadHintTextView))
					.setText((CharSequence) way.getDetail().getTips().get(
							"head"));
		}
		TextView tv = (TextView) findViewById(R.id.detailCardNoEditText);
		tv.setHint(way.getDetail().getAccount().get("label")
				.toString());
		String cardNoRegix = way.getDetail().getAccount().get(
				"regx").toString();
		// These allowed-length lists and the regx strings are passed unchanged to CardPayListener
		// for validation.
		ArrayList cardNoArrayList = (ArrayList) way.getDetail()
				.getAccount().get("width");
		tv = (TextView) findViewById(R.id.detailCardPwdEditText);
		tv.setHint(way.getDetail().getPassword().get("label")
				.toString());
		String cardPwdRegix = way.getDetail().getPassword().get(
				"regx").toString();
		ArrayList cardPwdArrayList = (ArrayList) way.getDetail()
				.getPassword().get("width");
		Spinner sp = (Spinner) findViewById(R.id.detailSpinner);
		TextView spinnerTextView = (TextView) findViewById(R.id.detailSpinnerTextView);
		spinnerTextView.setText((String) way.getDetail()
				.getAmount().get("label").toString());
		JSONArray array = (JSONArray) way.getDetail().getAmount()
				.get("value");
		String unitString = way.getDetail().getAmount().get(
				"unit").toString();
		// Stays 0 if the default can't be parsed, and 0 never matches below, so no default is
		// selected.
		int amountDafault = 0;
		try {
			amountDafault = Integer.parseInt(way.getDetail()
					.getAmount().get("default").toString());
		} catch (Exception ex) {
			Logger.writeErrorLog("ChargeCardView", way.getDetail()
					.getAmount().get("default").toString()
					+ "value parse failed", this.context, ErrorCodes.CATEGORY_PAY,
					ErrorCodes.CODE_PARSE_FAILED);
			ex.printStackTrace();
		}
		int wayIndex = array.length();
		ArrayList strList = new ArrayList();
		amountValues = new ArrayList();
		int selIndex = 0;
		// For values [10, 30, 50], unit "元" and default 30, the labels are "10元", "30元", "50元",
		// amountValues holds "10", "30", "50" and selIndex is 1. An unreadable entry becomes 0.
		for (int i = 0; i < wayIndex; i++) {
			int val = 0;
			try {
				val = array.getInt(i);
			} catch (JSONException e) {
				Logger
						.writeErrorLog("ChargeCardView", array.toString()
								+ " parse failed", this.context,
								ErrorCodes.CATEGORY_PAY, ErrorCodes.CODE_PARSE_FAILED);
				e.printStackTrace();
			}
			String key = String.valueOf(val) + unitString;
			String value = String.valueOf(val);
			strList.add(key);
			amountValues.add(value);
			if (amountDafault > 0 && amountDafault == val) {
				selIndex = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter(this.context,
				R.layout.uc_spinner_item, strList);
		adapter.setDropDownViewResource(R.layout.uc_spinner_dropdown_item);
		sp.setAdapter(adapter);

		// Index 0 is skipped because it is already the spinner's first item.
		if (selIndex > 0) {
			sp.setSelection(selIndex);
		}
		String hintFoot = (String) way.getDetail().getTips().get("foot");
		if (hintFoot.length() > 0) {
			((LinearLayout) findViewById(R.id.txtViewFootHint))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.detailFootHintTextView))
					.setText((CharSequence) way.getDetail().getTips().get(
							"foot"));
		}
		Button btn = (Button) findViewById(R.id.buttonCharge);
		btn.setVisibility(View.VISIBLE);
		// The listener gets the field views, width lists and patterns read above, plus the channel
		// id as the pay type.
		btn.setOnClickListener(new CardPayListener(this, (TextView) findViewById(R.id.detailCardNoEditText), (TextView) findViewById(R.id.detailCardPwdEditText), cardNoArrayList, cardPwdArrayList, cardNoRegix, cardPwdRegix, (Spinner) findViewById(R.id.detailSpinner), type, way));
	}

	
	/**
	 * Returns "" if the card-number field isn't in the layout.
	 */
	public final String getCardNo() {
		TextView textView = (TextView) findViewById(R.id.detailCardNoEditText);
		if (textView != null) {
			return textView.getText().toString();
		}
		return "";
	}


	public final String getCardPwd() {
		TextView textView = (TextView) findViewById(R.id.detailCardPwdEditText);
		if (textView != null) {
			return textView.getText().toString();
		}
		return "";
	}
}
