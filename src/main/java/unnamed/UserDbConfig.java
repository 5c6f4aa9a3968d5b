/*
 * Static holders for a user table: mutable current user, password, token and login type, plus the
 * table name and the SQL strings built from it. createTableSql and dropTableSql are built once,
 * when the class is initialised, from tableName as it is declared above them. Reassigning
 * tableName later does not change them.
 */
package unnamed;

final class UserDbConfig {
    public static String currentUser = "";
    public static String currentPassword = "";
    public static String currentToken = "";
    public static int loginType = 1;
    public static String tableName = "ucgamesdktableuser";
    public static String createTableSql = ("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY, username TEXT,password TEXT,accesstoken TEXT,refreshtoken TEXT,lastlogin INTEGER,autologin INTEGER,tokenexpiredtimeinsecs INTEGER);");
    public static final String[] columns = {"", "username", "password", "accesstoken", "refreshtoken", "lastlogin", "autologin", "tokenexpiredtimeinsecs"};
    public static String dropTableSql = ("DROP TABLE IF EXISTS " + tableName);
}
