/*
 * Writes the chosen U point amount into the U point view's amount field and then closes the picker
 * dialog stored on that view.
 */
package cn.uc.gamesdk.charge;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.uc.gamesdk.R;

final class AmountChoiceListener implements DialogInterface.OnClickListener {

	final UPointAmountPicker parentPicker;
	

	AmountChoiceListener(UPointAmountPicker pointAmountPicker) {
		this.parentPicker = pointAmountPicker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		EditText amountTextView = (EditText)parentPicker.pointView.findViewById(R.id.upointamount);
		// Positions 0 to 4 map to 100, 200, 300, 500 and 1000, the same order as
		// UPointAmountPicker's list. Any other position leaves the field unchanged, but the dialog
		// is still dismissed.
		if(position==0){
			amountTextView.setText("100");
		}
		else if(position==1){
			amountTextView.setText("200");
		}
		else if(position==2){
			amountTextView.setText("300");
		}
		else if(position==3){
			amountTextView.setText("500");
		}
		else if(position==4){
			amountTextView.setText("1000");
		}
		
		parentPicker.pointView.dialog.dismiss();
	}

}
