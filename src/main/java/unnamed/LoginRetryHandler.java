/*
 * Dialog callback that sends the form back to the root scene whether the dialog is cancelled or
 * closed.
 */
package unnamed;

final class LoginRetryHandler implements DialogCallback {
	private LoginResultHandler owner;

	LoginRetryHandler(LoginResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void cancel() {
		owner.form.returnToRoot();
	}

	@Override
	public final void close() {
		owner.form.returnToRoot();
	}
}
