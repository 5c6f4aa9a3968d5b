/*
 * Validates the typed Alipay amount and submits a WAP payment request when the charge button is
 * pressed. On valid input it shows dialog 6 and builds the request data from the owner's
 * paymentInfo and the current sid. It also stores a new ChargeOrder on the owner and sends
 * "pay.page.wap.create" asynchronously. The reply goes to the owner's callback, not to this
 * listener.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.activity.PayActivity;

import java.math.BigDecimal;

import unnamed.AlipayChargeData;
import unnamed.AsyncRequestTask;
import unnamed.ChargeOrder;
import unnamed.PayCallback;
import unnamed.RequestParams;
import unnamed.SdkConfig;
import unnamed.ServerUrl;

final class AlipayClickListener implements android.view.View.OnClickListener {
	AlipayClickListener(AlipayChargeView alipayChargeView) {
		this.owner = alipayChargeView;
	}
	private AlipayChargeView owner;
	
    public final void onClick(View v) {
    	String amount = ((EditText)owner.findViewById(R.id.aliamount)).getText().toString();
    	// The amount must be digits with at most one decimal digit: "50" and "12.5" pass, while
    	// "12.55", "12.", ".5" and "" fail and only a toast is shown.
    	if (!AlipayChargeView.matchesRegex(amount, "^[0-9]+(\\.[0-9]){0,1}$")) {
            Toast.makeText(owner.context, "请输入正确的充值数量", Toast.LENGTH_SHORT).show(); // 用Toast提示不正确
        } else {
            // The amount sent is read from the field again by AlipayChargeView.getAmount.
            double num = AlipayChargeView.getAmount(owner);
            ((Activity)owner.context).showDialog(6);
            // 生成充值实体类
            AlipayChargeData alipayChargeData = new AlipayChargeData();
            alipayChargeData.setPayAmount(num);
            alipayChargeData.setSid(SdkConfig.getInstance().getSidModel().getSid()); // 设置Sid
            // A null callback info is sent as an empty string, so the request data never carries
            // null there.
            if(owner.paymentInfo.getCallbackInfo()==null){
            	alipayChargeData.setCallbackInfo("");
            }else{
            	alipayChargeData.setCallbackInfo(owner.paymentInfo.getCallbackInfo());            	
            }
            alipayChargeData.setGrade(owner.paymentInfo.getGrade()); // 设置当前等级
            alipayChargeData.setRoleId(owner.paymentInfo.getRoleId()); // 设置角色ID
            alipayChargeData.setRoleName(owner.paymentInfo.getRoleName()); // 设置角色名称
            // Pay way 201 is written both here and on the order record below, so the two must be
            // changed together.
            alipayChargeData.setPayWay(201); // 设置充值类型

            // The new order replaces whatever order the owner held before, so it always reflects
            // the amount and channel of the latest click.
            owner.chargeOrder = new ChargeOrder();
            // The double goes through its decimal string before floatValue, so 12.5 becomes "12.5"
            // and then 12.5f.
            BigDecimal b = new BigDecimal(String.valueOf(num));
            owner.chargeOrder.setAmount(b.floatValue());
            owner.chargeOrder.setPayWay(201);
            owner.chargeOrder.setChannelName(PayActivity.tertiaryChannel.getName());

        	PayCallback callback = owner.callback;
        	Context context = owner.context;
        	// Request id 305 and the pay URL are used, and the owner's callback receives the
        	// reply.
        	RequestParams requestParams = new RequestParams(context, "pay.page.wap.create");
        	requestParams.setData(alipayChargeData);
        	new AsyncRequestTask(context, callback, 305).execute(ServerUrl.getPayUrl(context),requestParams);
        }
    }
}
