/*
 * Receives loaded recharge types for a RechargeTypePage, only while the page is busy. A failure
 * shows a message whose dismissal returns to the root; a success stores the Vector and repopulates
 * the list.
 */
package unnamed;

import java.util.Vector;

final class TypesLoadHandler implements ResultCallback {
	final RechargeTypePage page;

	TypesLoadHandler(RechargeTypePage page) {
		this.page = page;
	}

	@Override
	public final void onResult(SdkEvent result) {
		if (RechargeTypePage.isBusy(page)) {
			RechargeTypePage.clearBusy(page);
			RechargeTypePage.refreshTypes(page);

			if (!result.success) {
				page.showMessageWithCallback("", result.msg, new TypesRetryHandler(this));
			} else {
				// Index 0 is used on the first load, before any type has been chosen.
				int selectedIndex = 0;
				if (RechargeTypePage.getSelectedType(page) != null) {
					selectedIndex = RechargeTypePage.getSelectedType(page).index;
				}

				page.types = (Vector) result.data;
				page.populateTypeList(selectedIndex);
			}
		}
	}
}
