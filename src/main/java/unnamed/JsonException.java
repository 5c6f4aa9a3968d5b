/*
 * Checked exception for JSON errors; the wrapping constructor keeps only the cause's message.
 */
package unnamed;

public final class JsonException extends Exception {
	public JsonException(String message) {
		super(message);
	}

	public JsonException(Throwable cause) {
		super(cause.getMessage());
	}
}
