/*
 * Stores per-game account rows in a local SQLite table and maps them to and from PayOrder.
 * Queries, inserts and username-matched updates through update include the gameId given at
 * construction. Deletes by _id, setAutoLogin and setUpdatePwdFlag do not filter by game. Passwords
 * are stored as SecurityUtil.encryptToBytes passed through LineProcessor.process, and read back
 * through LineProcessor.process and decryptWithKeyTableB. Each operation opens and closes its own
 * database handle and returns 0, false or the rows read so far when the database throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

public final class UserTable extends DatabaseHelper implements UserRecordStore {
    /**
     * Set once in the constructor and added to where clauses as a number, for example gameid=7.
     */
    private int gameId;

    public UserTable(Context ctx, int gameId2) {
        super(UserTableConfig.daoName, UserTableConfig.dbPath, UserTableConfig.dbFileName, UserTableConfig.dbVersion,
                UserTableConfig.tableName, UserTableConfig.createTableSql, ctx, true, UserTableConfig.dropTableSql);
        this.gameId = gameId2;
    }

    private int updateRecords(String userId, ContentValues values) {
        SQLiteDatabase dataBase = null;
        ContentValues contents = null;
        if (values != null) {
            contents = new ContentValues(values);
        } else {
            contents = new ContentValues();
        }
        int result = 0;
        try {
            dataBase = openWritable();
            if (userId.length() > 0) {
                // With gameId 7 and userId "bob", only bob's row for game 7 changes. An empty
                // userId skips the where clause and updates every row of every game. A null userId
                // throws here, the error is logged, and 0 is returned.
                String whereClause = "username=? AND gameid=" + this.gameId;
                result = dataBase.update(tableName, contents, whereClause, new String[] {userId});
            } else {
                result = dataBase.update(tableName, contents, null, null);
            }
            Logger.debug(tag, "update records @" + userId + ",records count:" + result);
        } catch (Exception err) {
            Logger.writeErrorLog(tag, "更新操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
            err.printStackTrace();
        } finally {
            if (dataBase != null && dataBase.isOpen()) {
                dataBase.close();
            }
        }
        return result;
    }

    /**
     * Reads only this game's rows, sorted by orderKey, and maps them as AccountTable does. It also
     * copies updatepwdflag into amount and decodes the password through LineProcessor.process and
     * decryptWithKeyTableB. If reading throws, the rows collected before the error are returned.
     */
    private ArrayList queryRecords(String[] rows, String orderKey) {
        SQLiteDatabase dataBase = null;
        Cursor cursor = null;
        ArrayList models = new ArrayList();
        try {
            dataBase = openReadable();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tableName);
            cursor = queryBuilder.query(dataBase, rows, "gameid=" + this.gameId, null, null, null, orderKey);
            while (cursor.moveToNext()) {
                PayOrder order = new PayOrder();
                order.setPayType(cursor.getInt(cursor.getColumnIndex("autologin")));
                order.setState(cursor.getInt(cursor.getColumnIndex("lastlogin")));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                // An empty stored password is not decoded, and it gives an empty userId.
                if (password.length() > 0) {
                    order.setUserId(SecurityUtil.decryptWithKeyTableB(LineProcessor.process(password)));
                } else {
                    order.setUserId("");
                }
                order.setCode(cursor.getInt(cursor.getColumnIndex("_id")));
                order.setGameName(cursor.getString(cursor.getColumnIndex("bindeducid")));
                order.setOrderNo(cursor.getString(cursor.getColumnIndex("username")));
                order.setAmount(cursor.getInt(cursor.getColumnIndex("updatepwdflag")));
                models.add(order);
                Logger.debug(tag, order.getOrderNo() + ":" + order.getState());
            }
        } catch (Exception e) {
            Logger.writeErrorLog(tag, "查询操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dataBase != null && dataBase.isOpen()) {
                dataBase.close();
            }
        }
        return models;
    }

    /**
     * Same contract as AccountTable's insert helper: a missing username key, or null values,
     * throws IllegalArgumentException outside the try. Otherwise it returns whether insert gave a
     * row id other than -1.
     */
    private boolean insertRecord(ContentValues values) {
        boolean result = false;
        SQLiteDatabase dataBase = null;
        ContentValues checkValues = null;
        if (values != null) {
            checkValues = new ContentValues(values);
        } else {
            checkValues = new ContentValues();
        }
        if (checkValues.containsKey("username")) {
            try {
                dataBase = openWritable();
                long id = dataBase.insert(tableName, null, checkValues);
                result = id != -1;
                Logger.debug(tag, "insert tables @" + id + ",new records");
            } catch (Exception err) {
                Logger.writeErrorLog(tag, "插入操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
                err.printStackTrace();
            } finally {
                if (dataBase != null && dataBase.isOpen()) {
                    dataBase.close();
                }
            }
            return result;
        }
        throw new IllegalArgumentException("null contents to insert exception :" + values);
    }

    /**
     * Matches only on _id, so a row of any game can be removed if its id is given.
     */
    private int deleteRecords(String flag) {
        SQLiteDatabase dataBase = null;
        int result = 0;
        try {
            dataBase = openWritable();
            result = dataBase.delete(tableName, "_id=" + flag, null);
            Logger.debug(tag, "delete records @" + flag + ",records count:" + result);
        } catch (Exception e) {
            Logger.writeErrorLog(tag, "删除操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
            e.printStackTrace();
        } finally {
            if (dataBase != null && dataBase.isOpen()) {
                dataBase.close();
            }
        }
        return result;
    }

    /**
     * Sets autologin to 1 or 0 on every row with this username, whatever its game. It returns the
     * number of rows changed, or 0 when the database throws.
     */
    public final int setAutoLogin(String userId, boolean autoLogin) {
        ContentValues values = new ContentValues();
        if (autoLogin) {
            values.put("autologin", 1);
        } else {
            values.put("autologin", 0);
        }
        SQLiteDatabase dataBase = null;
        int result = 0;
        try {
            dataBase = openWritable();
            String whereClause = "username=?";
            result = dataBase.update(tableName, values, whereClause, new String[] {userId});
            Logger.debug(tag, "update records @" + userId + ",records count:" + result);
        } catch (Exception e) {
        } finally {
            if (dataBase != null && dataBase.isOpen()) {
                dataBase.close();
            }
        }
        return result;
    }

    @Override
    public final ArrayList getAll() {
        // Returns this game's rows, the most recent lastlogin first.
        return queryRecords(UserTableConfig.columnNames, "lastlogin DESC");
    }

    @Override
    public final boolean deleteById(int id) {
        // True only when at least one row was removed; an unknown id and a database error both
        // give false.
        if (deleteRecords(String.valueOf(id)) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean insert(PayOrder model) {
        ContentValues values = new ContentValues();
        values.put("username", model.getOrderNo());
        // The password is encrypted and then passed through LineProcessor.process, which
        // queryRecords reverses in the opposite order.
        values.put("password", LineProcessor.process(SecurityUtil.encryptToBytes(model.getUserId())));
        if (model.getPayType() == 1) {
            values.put("autologin", 1);
        } else {
            values.put("autologin", 0);
        }
        values.put("lastlogin", System.currentTimeMillis());
        values.put("bindeducid", model.getGameName());
        // gameid is written so that getAll and username updates for this game will find the row.
        values.put("gameid", this.gameId);
        return insertRecord(values);
    }

    /**
     * Sets updatepwdflag to 1 on every row with this username in any game; queryRecords reads the
     * flag back as the PayOrder amount. Returns true when at least one row changed.
     */
    public final boolean setUpdatePwdFlag(String userName) {
        ContentValues values = new ContentValues();
        values.put("updatepwdflag", 1);
        SQLiteDatabase database = null;
        int flagCount = 0;
        try {
            database = openWritable();
            flagCount = database.update(tableName, values, "username=?", new String[] {userName});
            Logger.debug(tag, "update records @" + userName + ",records count:" + flagCount);
        } catch (Exception e) {
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return flagCount > 0;
    }

    @Override
    public final boolean update(PayOrder order) {
        ContentValues values = new ContentValues();
        values.put("lastlogin", System.currentTimeMillis());
        values.put("password", LineProcessor.process(SecurityUtil.encryptToBytes(order.getUserId())));
        if (order.getPayType() == 1) {
            values.put("autologin", 1);
        } else {
            values.put("autologin", 0);
        }
        int count = updateRecords(order.getOrderNo(), values);
        return count <= 0 ? false : true;
    }

    /**
     * Loads all of this game's rows through getAll and compares each username with equals,
     * stopping at the first match. The match is exact and case-sensitive, and an empty table or a
     * failed query gives false.
     */
    public final boolean containsUser(String account) {
        boolean containsUser = false;
        ArrayList accounts = getAll();
        int i = 0;
        while (true) {
            if (i >= accounts.size()) {
                break;
            } else if (((PayOrder) accounts.get(i)).getOrderNo().equals(account)) {
                containsUser = true;
                break;
            } else {
                i++;
            }
        }
        return containsUser;
    }
}
