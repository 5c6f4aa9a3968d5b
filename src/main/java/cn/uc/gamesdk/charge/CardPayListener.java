/*
 * Validates and submits a card payment when the charge button is pressed. Four checks run in
 * order: card-number length, password length, card-number pattern, then password pattern. The
 * first one that fails shows a toast and stops. When all pass, it builds the request data and a
 * new ChargeOrder on the view, then sends "pay.charge.card.pay" asynchronously. The view's
 * chargeCallback handles the reply.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AsyncRequestTask;
import unnamed.CardChargeData;
import unnamed.ChargeCardWay;
import unnamed.ChargeOrder;
import unnamed.PayCallback;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;

final class CardPayListener implements android.view.View.OnClickListener {
	CardPayListener(CardChargeView cardChargeView, TextView textView, TextView textView2, ArrayList arrayList, ArrayList arrayList2, String cardNoRegix, String cardPwdRegix, Spinner spinner, int type, ChargeCardWay way) {
		this.view = cardChargeView;
		this.cardNoEditText = textView;
		this.cardPwdEditText = textView2;
		this.cardNoArrayList = arrayList;
		this.cardPwdArrayList = arrayList2;
		this.cardNoRegix = cardNoRegix;
		this.cardPwdRegix = cardPwdRegix;
		this.spinner = spinner;
		this.chargeType = type;
		this.way = way;
	}
	
    
    /**
     * The views, lists and patterns are the ones CardChargeView.showChannel passed in when it set
     * up the button.
     */
    final CardChargeView view;
	private TextView cardNoEditText;
	private TextView cardPwdEditText;
	private ArrayList cardNoArrayList;
	private ArrayList cardPwdArrayList;
	private String cardNoRegix;
	private String cardPwdRegix;
	private Spinner spinner;
	private int chargeType;
	private ChargeCardWay way;

    public final void onClick(View v) {
    	String cardNo = this.cardNoEditText.getText().toString();
        String cardPwd = this.cardPwdEditText.getText().toString();
        
        // Length is checked before any pattern, so a 15-digit number with widths [16, 17] shows
        // "…16位、17位" and the patterns are never tried.
        if(!this.cardNoArrayList.contains(cardNo.length())){
        	Toast.makeText(
				this.view.context, "您输入的卡号应该为" + this.view.joinWidths(cardNoArrayList, "、"),
					Toast.LENGTH_SHORT).show();
        }else if(!this.cardPwdArrayList.contains(cardPwd.length())){
        	Toast.makeText(
        			this.view.context, "您输入的密码应该为" + this.view.joinWidths(cardPwdArrayList, "、"),
        			Toast.LENGTH_SHORT).show();
        }else if(!view.matchesRegex(cardNo, this.cardNoRegix)){
        	// Pattern checks use the view's matchesRegex with the channel's regx strings.
        	Toast.makeText(this.view.context, "输入卡号有误", Toast.LENGTH_SHORT).show(); // 用Toast提示不正确
        }else if(!view.matchesRegex(cardPwd, this.cardPwdRegix)){
        	Toast.makeText(this.view.context, "输入卡密有误", Toast.LENGTH_SHORT).show(); // 用Toast提示不正确	
        } else {
            ((Activity)view.context).showDialog(6);
            CardChargeData cardChargeData = new CardChargeData();
            // A null callback info is sent as an empty string.
            if (view.paymentInfo.getCallbackInfo() == null) { 
                cardChargeData.setCallbackInfo("");
            } else {
                cardChargeData.setCallbackInfo(view.paymentInfo.getCallbackInfo()); 
            }
            
            cardChargeData.setGrade(view.paymentInfo.getGrade());
            cardChargeData.setRoleId(view.paymentInfo.getRoleId());
            cardChargeData.setRoleName(view.paymentInfo.getRoleName());
            cardChargeData.setCardNo(cardNo); 
            cardChargeData.setCardPassword(cardPwd); 
            // The amount is taken from view.amountValues at the spinner position, so it depends on
            // showChannel having built that list for this spinner; "50" becomes 50.0f.
            float payAmount = Float.parseFloat((String)view.amountValues.get(spinner.getSelectedItemPosition()));
            cardChargeData.setPayAmount(payAmount); 
            cardChargeData.setPayWay(chargeType); 
            cardChargeData.setSid(SdkConfig.getInstance().getSidModel().getSid());
            
            // A fresh order replaces the view's previous one and records this amount, pay type and
            // channel name.
            view.chargeOrder = new ChargeOrder();
            view.chargeOrder.setAmount(payAmount);
            view.chargeOrder.setPayWay(chargeType);
            view.chargeOrder.setChannelName(way.getName());
            
            Context context = view.context;
            // Request id 305 is used, and the view's chargeCallback, not CardChargeCallback,
            // receives the reply.
            PayCallback callback = view.chargeCallback;
            RequestParams requestParams = new RequestParams(context, "pay.charge.card.pay");
            requestParams.setData(cardChargeData);
            new AsyncRequestTask(context, callback, 305).execute(ServerUrl.getPayUrl(context),requestParams);
        }
    }

}
