/*
 * Back button of the multi-step payment flow: it restarts PayActivity at an earlier step or, from
 * the first step, closes it with result 1.
 */
package cn.uc.gamesdk.activity;

import android.content.Intent;
import android.view.View;

import unnamed.PageInfo;

final class PayStepListener implements View.OnClickListener{
	final PayActivity activity;
	
	PayStepListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trace: index 2 goes to 1, indexes 3 to 5 go to 0, and index 0 gives -1, which finishes
		// with result 1; the new PageInfo keeps the current index as its page size.
		int retStep = activity.chargeStep.getPageIndex() - 1;

		// steps 3 to 5 go back to the first step
		if ((activity.chargeStep.getPageIndex() == 3)
				|| (activity.chargeStep.getPageIndex() == 4)
				|| (activity.chargeStep.getPageIndex() == 5)) {
			retStep = 0;
		}
		if (retStep >= 0) {
			PageInfo chargeStepInfo = new PageInfo();
			chargeStepInfo.setPageSize(activity.chargeStep.getPageIndex() );
			chargeStepInfo.setPageIndex(retStep);
			
			Intent intent = new Intent(activity, PayActivity.class);
			intent.putExtra("cn.uc.gamesdk.chargestep", chargeStepInfo);
			intent.putExtra("cn.uc.gamesdk.paymentinfo", activity.paymentInfo);
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.setResult(1);
			activity.finish();
		}
	}
}
