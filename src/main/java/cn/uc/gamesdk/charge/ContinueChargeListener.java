/*
 * Starts a new PayActivity back at the first step and finishes the result screen. The payment info
 * and the channel model are carried over from the current intent.
 */
package cn.uc.gamesdk.charge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.uc.gamesdk.activity.PayActivity;

import unnamed.PageInfo;

/***************************************
 * 回到充值金额选择界面。
 ***************************************/
final class ContinueChargeListener implements View.OnClickListener {
	final ChargeResultView resultView;


	ContinueChargeListener(ChargeResultView resultView) {
		this.resultView = resultView;
	}

	@Override
	public final void onClick(View v) {
		System.out.println("continue charege");
		PageInfo resultStep = new PageInfo();
		// The new step's page size carries the result view's current page index, and index 0
		// restarts the flow. From index 2, for example, the new step is index 0, size 2.
		resultStep.setPageSize(resultView.chargeStep.getPageIndex());
		resultStep.setPageIndex(0);
		Intent intent = new Intent(resultView.context, PayActivity.class);
		intent.putExtra("cn.uc.gamesdk.chargestep", resultStep);
		intent.putExtra("cn.uc.gamesdk.paymentinfo", resultView.paymentInfo);
		// The channel model is copied straight from the current intent. If it is absent, the extra
		// is put with a null value.
		intent.putExtra("cn.uc.gamesdk.chargechannelmodel", ((Activity)resultView.context).getIntent().getSerializableExtra("cn.uc.gamesdk.chargechannelmodel"));
		((Activity)resultView.context).startActivity(intent);
		((Activity)resultView.context).finish();
	}
}
