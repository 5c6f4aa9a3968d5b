/*
 * Marker for a JSON null that equals null or itself and prints as "null".
 */
package unnamed;

final class JsonNull {
	private JsonNull() {
	}

	JsonNull(byte unused) {
		this();
	}

	@Override
	public final boolean equals(Object other) {
		return other == null || other == this;
	}

	@Override
	public final String toString() {
		return "null";
	}
}
