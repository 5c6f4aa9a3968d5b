/*
 * Static names, path, version and SQL for a local table of game accounts with login and binding
 * fields.
 */
package unnamed;

final class UserTableConfig {
	public static String daoName = "GameUserDBDao";
	public static String dbPath = "/ucgamesdk/db";
	public static String dbFileName = "ucgamesdkgameaccount.db";
	public static int dbVersion = 2;
	public static String tableName = "ucgamesdkgameaacount";
	public static String createTableSql = "CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY, username TEXT,password TEXT,lastlogin INTEGER,autologin INTEGER,bindeducid TEXT,updatepwdflag INTEGER DEFAULT 0, gameid INTEGER );";
	/**
	 * The order matches the columns in createTableSql, so reads by column index line up with the
	 * table.
	 */
	public final static String[] columnNames = {"_id", "username", "password", "lastlogin", "autologin", "bindeducid", "updatepwdflag", "gameid"};
	public static String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
}
