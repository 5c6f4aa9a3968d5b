/*
 * SQLiteOpenHelper for DatabaseHelper's default route, reading the schema SQL, table name and
 * version from its owner. A new file runs the create statement; a version rise drops the table and
 * recreates it, losing its rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DbOpenHelper extends SQLiteOpenHelper
{
    final DatabaseHelper owner;

    DbOpenHelper(DatabaseHelper aOwner,Context aContext, String aName)
    {
        super(aContext, aName, null, aOwner.version);
        owner = aOwner;
    }

    @Override
    public final void onCreate(SQLiteDatabase aDb)
    {
        aDb.execSQL(owner.createSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion)
    {
        /* 升级时丢弃旧数据并重建表 */
        aDb.execSQL("DROP TABLE IF EXISTS " + owner.tableName);
        onCreate(aDb);
    }
}
