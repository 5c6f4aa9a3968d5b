/*
 * Sends the type page back to the root scene whether its error dialog is cancelled or closed.
 */
package unnamed;

final class TypesRetryHandler implements DialogCallback {
	private TypesLoadHandler owner;

	TypesRetryHandler(TypesLoadHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void cancel() {
		owner.page.returnToRoot();
	}

	@Override
	public final void close() {
		owner.page.returnToRoot();
	}
}
