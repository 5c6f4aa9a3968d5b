/*
 * Holds the saved ucid accounts table's database location, version and SQL; the drop statement
 * tolerates a missing table.
 */
package unnamed;

/**
 * The table of saved ucid accounts (AccountTable), kept in the application's own database.
 */
final class AccountTableConfig {
	public static String daoName = "UserDBDao";
	public static String dbDir = "/ucgamesdk/db";
	public static String dbFileName = "ucgamesdkaccount.db";
	public static int dbVersion = 1;
	public static String tableName = "ucgamesdkaccount";
	public static String createTableSql = "CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY, username TEXT,password TEXT,lastlogin INTEGER,autologin INTEGER,bindeducid TEXT);";
	/**
	 * The same six names in the same order as the columns in createTableSql.
	 */
	public final static String[] columns = {"_id", "username", "password", "lastlogin", "autologin", "bindeducid"};
	public static String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
}
