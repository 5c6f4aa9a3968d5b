package unnamed;

/**
 * The (module, action) pairs that Logger.writeErrorLog writes into an error-log line: the number
 * names the part of the SDK that logs, the text what failed. A non-empty text makes the line an
 * uploadable error log.
 */
public final class ErrorCodes {
    public static final int errorCode = 1;
    public static final String errorDetail = "call";
    public static final int CATEGORY_API = 2;
    public static final String SUBCATEGORY_PARSE = "parse";
    public static final String SUBCATEGORY_NETWORK = "network";
    public static final int CATEGORY_PAY = 3;
    public static final String CODE_PARSE_FAILED = "parse";
    public static final int MODULE_CHARGE = 3;
    public static final String CODE_PARSE_ERROR = "parse";
    public static final int ERROR_TYPE = 3;
    public static final String PARSE_FAILED = "parse";
    public static final String ERROR_CODE = "db";
    public static final int MODULE_USER_CENTER = 4;
    public static final String PARSE_ERROR = "parse";
    public static final int LOG_CATEGORY = 5;
    public static final String LOG_SEVERITY = "cmwap";
    public static final int DB_ERROR_CODE = 6;
    public static final String DB_ERROR_MESSAGE = "db";
    public static final int dbError = 6;
    public static final String dbErrorMessage = "db";
}
