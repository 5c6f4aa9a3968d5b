/*
 * Writes a non-blank message into the form's point field; a blank message leaves the field
 * unchanged.
 */
package unnamed;

final class ErrorMessageHandler implements ChoiceCallback {
	private RechargeForm form;

	ErrorMessageHandler(RechargeForm form) {
		this.form = form;
	}

	@Override
	public final void log(int statusCode, String message) {
		if (!StrUtil.isBlank(message)) {
			RechargeForm.getUPointField(form).setText(message);
		}
	}
}
