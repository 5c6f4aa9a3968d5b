/*
 * Opens a single-choice dialog of preset recharge amounts when clicked, and keeps it in the
 * owner's amountDialog so that the choice listener can close it.
 */
package cn.uc.gamesdk.charge;

import android.app.AlertDialog;
import android.view.View;

final class AmountPickerListener implements android.view.View.OnClickListener {
	AmountPickerListener(AlipayChargeView alipayChargeView) {
		this.owner = alipayChargeView;
	}
	
	final AlipayChargeView owner;

    public final void onClick(final View v) 
    {
        final CharSequence[] items = {"10元", "20元", "30元", "50元",
                "100元", "200元", "300元", "500元"};
        // Labels and raw values are matched by position, so picking "30元" at index 2 writes "30";
        // both arrays need the same order and length.
        final CharSequence[] items2 = {"10", "20", "30", "50", "100", "200", "300", "500"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
        builder.setTitle("请选择充值数量");
        builder.setSingleChoiceItems(items, -1, new AmountChoiceListener2(this, items2));
        this.owner.amountDialog = builder.create();
        this.owner.amountDialog.show();
    }
}
