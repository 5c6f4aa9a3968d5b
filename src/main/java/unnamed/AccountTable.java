/*
 * Stores account rows in a local SQLite table through the DatabaseHelper base class and maps each
 * row to and from a PayOrder. The public methods build ContentValues from a PayOrder and pass them
 * to private helpers. Each helper opens its own database handle, runs one delete, update, insert
 * or query, logs the outcome and closes the handle in a finally block, so no connection is kept
 * between calls. Errors are logged and swallowed, and the caller gets the default result: 0 rows,
 * false, or the list built so far. Passwords written with xorEncodeDigits are read back through
 * xorDecodeDigits.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

public final class AccountTable extends DatabaseHelper implements UserRecordStore {
    public AccountTable(Context ctx) {
        // All table and file settings come from AccountTableConfig; the false argument is where
        // UserTable passes true.
        super(AccountTableConfig.daoName, AccountTableConfig.dbDir, AccountTableConfig.dbFileName, AccountTableConfig.dbVersion,
                AccountTableConfig.tableName, AccountTableConfig.createTableSql, ctx, false, AccountTableConfig.dropTableSql);
    }

    /**
     * Removes the rows whose _id equals flag, which is placed directly into the where clause as
     * text, so flag "5" gives _id=5. Returns the number of rows removed, or 0 when opening or
     * deleting throws.
     */
    private int deleteRecords(String flag) {
        SQLiteDatabase db = null;
        int status = 0;
        try {
            db = openWritable();
            status = db.delete(tableName, "_id=" + flag, null);
            Logger.debug(tag, "delete records @" + flag + ",records count:" + status);
        } catch (Exception e) {
            Logger.writeErrorLog(tag, "删除操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
            e.printStackTrace();
        } finally {
            // db is still null if openWritable threw, so it is checked before closing.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return status;
    }

    private int updateRecords(String userId, ContentValues values) {
        SQLiteDatabase database = null;
        ContentValues contents = null;
        // The values are copied into a new ContentValues, and null becomes an empty set, so the
        // caller's object is never modified by the update.
        if (values != null) {
            contents = new ContentValues(values);
        } else {
            contents = new ContentValues();
        }
        int res = 0;
        try {
            database = openWritable();
            // An empty userId means no where clause, so every row in the table is updated.
            // Otherwise only rows whose username equals userId are updated, with the name bound as
            // a parameter. A null userId throws here, the error is logged, and 0 is returned.
            if (userId.length() > 0) {
                res = database.update(tableName, contents, "username=?", new String[] {userId});
            } else {
                res = database.update(tableName, contents, null, null);
            }
            Logger.debug(tag, "update records @" + userId + ",records count:" + res);
        } catch (Exception err) {
            Logger.writeErrorLog(tag, "更新操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
            err.printStackTrace();
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return res;
    }

    /**
     * Reads all rows with the given columns, sorted by orderKey, and maps each to a PayOrder:
     * autologin to payType, lastlogin to state, decoded password to userId, _id to code,
     * bindeducid to gameName and username to orderNo. If reading throws, the rows collected before
     * the error are returned.
     */
    private ArrayList queryRecords(String[] rows, String orderKey) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList users = new ArrayList();
        try {
            db = openReadable();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(tableName);
            cursor = builder.query(db, rows, null, null, null, null, orderKey);
            while (cursor.moveToNext()) {
                PayOrder model = new PayOrder();
                model.setPayType(cursor.getInt(cursor.getColumnIndex("autologin")));
                model.setState(cursor.getInt(cursor.getColumnIndex("lastlogin")));
                // insert and update store passwords through xorEncodeDigits, so they are reversed
                // here with the matching decoder and the same second argument.
                model.setUserId(SecurityUtil.xorDecodeDigits(cursor.getString(cursor.getColumnIndex("password")), ""));
                model.setCode(cursor.getInt(cursor.getColumnIndex("_id")));
                model.setGameName(cursor.getString(cursor.getColumnIndex("bindeducid")));
                model.setOrderNo(cursor.getString(cursor.getColumnIndex("username")));
                users.add(model);
                Logger.debug(tag, model.getOrderNo() + ":" + model.getState());
            }
        } catch (Exception err) {
            Logger.writeErrorLog(tag, "查询操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
            err.printStackTrace();
        } finally {
            // The cursor is closed before the database it was read from.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return users;
    }

    /**
     * Accepts values only when they contain a username key. Otherwise, including when values is
     * null, it throws IllegalArgumentException outside the try, so the caller gets the exception
     * rather than a false result.
     */
    private boolean insertRecord(ContentValues values) {
        boolean status = false;
        SQLiteDatabase database = null;
        ContentValues contents = null;
        if (values != null) {
            contents = new ContentValues(values);
        } else {
            contents = new ContentValues();
        }
        if (contents.containsKey("username")) {
            try {
                database = openWritable();
                long rowId = database.insert(tableName, null, contents);
                // SQLiteDatabase.insert returns -1 on failure, so any other row id counts as
                // success.
                status = rowId != -1;
                Logger.debug(tag, "insert tables @" + rowId + ",new records");
            } catch (Exception err) {
                Logger.writeErrorLog(tag, "插入操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
                err.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
            return status;
        }
        throw new IllegalArgumentException("null contents to insert exception :" + values);
    }

    /**
     * The most recently used accounts come first, because rows are ordered by lastlogin
     * descending.
     */
    @Override
    public final ArrayList getAll() {
        return queryRecords(AccountTableConfig.columns, "lastlogin DESC");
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
        values.put("password", SecurityUtil.xorEncodeDigits(model.getUserId(), ""));
        // Only a payType of exactly 1 turns autologin on; 0, 2 or any other value stores 0.
        if (model.getPayType() == 1) {
            values.put("autologin", 1);
        } else {
            values.put("autologin", 0);
        }
        // lastlogin is stamped with the current epoch time in milliseconds, and getAll sorts on
        // this value.
        values.put("lastlogin", System.currentTimeMillis());
        values.put("bindeducid", model.getGameName());
        return insertRecord(values);
    }

    @Override
    public final boolean update(PayOrder order) {
        ContentValues values = new ContentValues();
        values.put("lastlogin", System.currentTimeMillis());
        values.put("password", SecurityUtil.xorEncodeDigits(order.getUserId(), ""));
        if (order.getPayType() == 1) {
            values.put("autologin", 1);
        } else {
            values.put("autologin", 0);
        }
        int count = updateRecords(order.getOrderNo(), values);
        return count <= 0 ? false : true;
    }

    // removes every record of the table
    public final int createTable() {
        SQLiteDatabase db = null;
        int ret = 0;
        try {
            db = openWritable();
            // The where clause 1 matches every row, and passing it makes delete report how many
            // rows were removed.
            ret = db.delete(tableName, "1", null);
            Logger.debug(tag, "delete records ,records count:" + ret);
        } catch (Exception e) {
            Logger.writeErrorLog(tag, "删除操作异常", context, ErrorCodes.DB_ERROR_CODE, ErrorCodes.DB_ERROR_MESSAGE);
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return ret;
    }
}
