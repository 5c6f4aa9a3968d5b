package unnamed;

import android.content.Context;

/**
 * The feedback form's checks (ErrorMessages -121 to -124) and its reply. A status whose
 * isSuccess() is true passed.
 */
public final class InputValidator {
	// the longest feedback text taken (guess; nothing in the tree gives it)
	private static final int MAX_CONTENT = 500;

	public static PayStatus checkContent(String content) {
		int code = 0;
		if (content.length() == 0) {
			code = -123;
		} else if (content.trim().length() == 0) {
			code = -124;
		} else if (content.length() > MAX_CONTENT) {
			code = -121;
		}
		return result(code);
	}

	/**
	 * The contact number may be left empty; one that is given is 5 to 20 digits.
	 */
	public static PayStatus checkPhoneNumber(String phone) {
		return result(phone.length() == 0 || phone.matches("[0-9]{5,20}") ? 0 : -122);
	}

	/**
	 * The system.feedback reply: state code 1 passes.
	 */
	public static PayStatus fromResponse(String response, Context context) {
		return LoginResponseParser.parseLoginResult(response, context);
	}

	private static PayStatus result(int code) {
		PayStatus status = new PayStatus(code);
		status.setSuccess(code == 0);
		return status;
	}
}
