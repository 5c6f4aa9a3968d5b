/*
 * Handles a pick in the amount dialog built by AmountPickerListener by writing the plain value at
 * the chosen position into the amount field and closing the dialog.
 */
package cn.uc.gamesdk.charge;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.uc.gamesdk.R;

final class AmountChoiceListener2 implements DialogInterface.OnClickListener {
	AmountChoiceListener2(AmountPickerListener amountPickerListener, CharSequence[] items2) {
		this.amountPickerListener = amountPickerListener;
		this.items = items2;
	}
	private AmountPickerListener amountPickerListener;
	private CharSequence[] items;
	
	public final void onClick(DialogInterface dialog, int which)
    {
    	((EditText)amountPickerListener.owner.findViewById(R.id.aliamount)).setText(items[which]);
    	// The dialog is reached through the owner's amountDialog field, which AmountPickerListener
    	// fills before showing it.
    	amountPickerListener.owner.amountDialog.dismiss();
    }
}
