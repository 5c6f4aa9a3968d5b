/*
 * Static names and SQL text for a single-table store: a DAO name, a path and file name, a schema
 * version and the table name. createTableSql defines an integer primary key _id, integer
 * lastupdate, delaydown and delaylogin columns, and text columns for the rest. dropTableSql
 * removes the table only if it exists. Both strings are built from tableName when the class
 * initialises, so assigning tableName later does not change them.
 */
package unnamed;

final class CmwapDbConstants
{
	public static String daoName = "CmwapInfoDBDao";
	public static String dbPath = "/ucgamesdk/db";
	public static String dbFileName = "cmwapcfgs.db";

	public static int dbVersion = 1;
	public static String tableName = "cmwapcfgs";

	public static String createTableSql = new StringBuffer("CREATE TABLE ").append(tableName).append(" ").append("(").append("_id INTEGER PRIMARY KEY, ").append("lastupdate INTEGER,").append("mobilenum TEXT,").append("kvalue TEXT,").append("uvalue TEXT,").append("imsi TEXT,").append("referurl TEXT,").append("downurl TEXT,").append("delaydown INTEGER,").append("delaylogin INTEGER,").append("lvalue TEXT").append(");").toString();

	public static String dropTableSql = new StringBuffer("DROP TABLE IF EXISTS ").append(tableName).toString();
}
