/*
 * Click handler that opens a single-choice dialog of fixed U point amounts, limited to those the
 * view's current balance covers. It stores the dialog on the view so that AmountChoiceListener can
 * dismiss it.
 */
package cn.uc.gamesdk.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class UPointAmountPicker implements View.OnClickListener {

	final UPointChargeView pointView;

	UPointAmountPicker(UPointChargeView pointView) {
		this.pointView = pointView;
	}

	@Override
	public final void onClick(View v) {
		int maxAvailableAmount = pointView.balance;
		Context context = pointView.context;
		AmountChoiceListener choiceListener = new AmountChoiceListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择充值数量");
		// 只显示余额足够的充值数量
		int choiceCount;
		// Each balance tier unlocks one more amount. A balance of 450 gives choiceCount 3,
		// offering 100, 200 and 300; a balance below 100 gives an empty list.
		if (maxAvailableAmount >= 1000) {
			choiceCount = 5;
		} else if (maxAvailableAmount >= 500) {
			choiceCount = 4;
		} else if (maxAvailableAmount >= 300) {
			choiceCount = 3;
		} else if (maxAvailableAmount >= 200) {
			choiceCount = 2;
		} else if (maxAvailableAmount >= 100) {
			choiceCount = 1;
		} else {
			choiceCount = 0;
		}
		// This order must match AmountChoiceListener's position mapping.
		CharSequence[] allChoices = {"100", "200", "300", "500", "1000"};
		CharSequence[] choices = new CharSequence[choiceCount];
		for (int i = 0; i < choiceCount; i++) {
			choices[i] = allChoices[i];
		}
		// -1 means no item starts checked.
		builder.setSingleChoiceItems(choices, -1, choiceListener);
		pointView.dialog = builder.create();
		pointView.dialog.show();
	}
}
