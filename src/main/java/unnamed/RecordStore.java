/*
 * SQLite access to one table configured by CmwapDbConstants, with each row mapped to an OrderInfo.
 * update, query and insert each open their own handle through DatabaseHelper, do one operation and
 * close the handle in finally, so no connection is held between calls. Failures inside an
 * operation are logged through Logger.writeErrorLog and swallowed. Callers therefore get 0 updated
 * rows, or an empty or partial list, rather than an exception. insert is the one method that
 * throws, and only when the values lack mobilenum.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

/**
 * 通用数据库访问实现
 */
final public class RecordStore extends DatabaseHelper{
    
    public RecordStore(Context context) {
        // All configuration comes from CmwapDbConstants; the boolean and the drop-table SQL are
        // passed through to DatabaseHelper.
        super(CmwapDbConstants.daoName,CmwapDbConstants.dbPath,
                CmwapDbConstants.dbFileName,CmwapDbConstants.dbVersion,CmwapDbConstants.tableName,
                CmwapDbConstants.createTableSql,context,true,CmwapDbConstants.dropTableSql);
    }

    /**
     * 更新数据库操作
     * @param key 更新的主键
     * @param keyValue 更新的主键值
     * @param values 需要更新的内容
     * @return 更新的记录数，出错时返回0
     */
    public int update(String key, String keyValue, ContentValues values) {
        SQLiteDatabase db = null;
        int num = 0;
        try {
            // Values are copied into a new ContentValues, and null becomes an empty set, so the
            // caller's object is left unchanged.
            ContentValues updateContent = null;
            if(values!=null){
                updateContent = new ContentValues(values);
            }else{
                updateContent = new ContentValues();
            }
            db = this.openWritable();
            // An empty keyValue skips the update and leaves num at 0; a null keyValue throws here,
            // is caught below and also returns 0.
            if(keyValue.length()>0){
                // key names the column and keyValue is bound as the argument, e.g. key "appid"
                // with "a1" matches rows where appid = "a1".
                num = db.update(tableName, updateContent, key+"=?",new String[]{keyValue});
            }
            Logger.debug(tag, "update records @" +
                    keyValue+",records count:"+num);
        } catch (Exception e) {
            Logger.writeErrorLog(tag, "更新操作异常", this.context, ErrorCodes.ERROR_TYPE, ErrorCodes.ERROR_CODE);
            e.printStackTrace();
        }finally{
            // Closes only a handle that was opened and is still open, so a failure inside
            // openWritable causes no second error here.
            if(db!=null&&db.isOpen()){db.close();}
        }
        return num;
    }

    /**
     * 数据库查询操作
     * @param cols 查询的字段数组
     * @param key 排序方式
     * @return 检索结果
     */
    public ArrayList<OrderInfo> query( String[] cols, String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<OrderInfo> results = new ArrayList<OrderInfo>();
        try {
            db = this.openReadable();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(tableName);
            // No selection is given, so every row is read; key becomes the ORDER BY clause and a
            // null cols selects all columns.
            cursor = qb.query(db, cols, null, null,null, null, key);
            // Columns are looked up by name, so cols must include every column read below; a
            // missing one makes the read fail and the catch returns the rows gathered so far.
            while (cursor.moveToNext()) {
                OrderInfo result = new OrderInfo();
                result.setAppId(cursor.getString(cursor.getColumnIndex("kvalue")));
                result.setOrderNo(cursor.getString(cursor.getColumnIndex("lvalue")));
                result.setCpId(cursor.getString(cursor.getColumnIndex("uvalue")));
                // Fields are filled from the columns exactly as written, e.g. mobilenum fills
                // productId and delaylogin fills status.
                result.setProductId(cursor.getString(cursor.getColumnIndex("mobilenum")));
                result.setPayType(cursor.getInt(cursor.getColumnIndex("delaydown")));
                result.setStatus(cursor.getInt(cursor.getColumnIndex("delaylogin")));
                result.setPhone(cursor.getString(cursor.getColumnIndex("imsi")));
                result.setCallbackInfo(cursor.getString(cursor.getColumnIndex("referurl")));
                result.setUserId(cursor.getString(cursor.getColumnIndex("downurl")));
                result.setTimestamp(cursor.getLong(cursor.getColumnIndex("lastupdate")));
                results.add(result);
            }
        } catch (Exception e) {
            Logger.writeErrorLog(tag, "查询操作异常", this.context, ErrorCodes.ERROR_TYPE, ErrorCodes.ERROR_CODE);
            e.printStackTrace();
        }finally{
            // The cursor is closed before the database that owns it.
            if(cursor!=null)cursor.close();
            if(db!=null&&db.isOpen()){db.close();}
        }
        return results;
    }

    /**
     * 插入数据库操作
     * @param values 插入的记录项
     */
    public void insert(ContentValues values) {
        SQLiteDatabase db = null;
        ContentValues insertContent = null;
        if(values!=null){
            insertContent = new ContentValues(values);
        }else{
            insertContent = new ContentValues();
        }

        // mobilenum is the only required key. Without it nothing is opened and
        // IllegalArgumentException is thrown, also for null values, which became an empty set
        // above.
        if (insertContent.containsKey("mobilenum")) {
            try {
                db = this.openWritable();
                // insert returns the new row id, or -1 on failure, and that value is only logged.
                long value = db.insert(tableName, null, insertContent);
                Logger.debug(tag, "insert tables @" +
                        value+",new records");
            } catch (Exception e) {
                Logger.writeErrorLog(tag, "插入数据库操作异常", this.context, ErrorCodes.ERROR_TYPE, ErrorCodes.ERROR_CODE);
                e.printStackTrace();
            }finally{
                if(db!=null&&db.isOpen()){db.close();}
            }
        } else {
            throw new IllegalArgumentException(
                    "null contents to insert exception :" + values);
        }
    }
}
