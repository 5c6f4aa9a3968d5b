/*
 * Chooses where a single-table SQLite database lives and opens it. If external storage is writable
 * and useExternal is set, the file goes under the storage root plus subPath. In that case the
 * constructor itself creates or rebuilds the table by comparing the stored schema version.
 * Otherwise the plain file name is handed to a DbOpenHelper, which does the same work on first
 * open. openWritable and openReadable then return handles from whichever route was chosen.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class DatabaseHelper
{
    /* 判断数据库文件以sqlite格式存储到SD卡 */
    private boolean useExternal = false;
    protected String tag;
    private String subPath;
    private String fileName;
    int version;
    protected String tableName;
    String createSql;
    protected Context context;
    private String schema;
    private String dbPath;
    private DbOpenHelper helper;
    private SQLiteDatabase database;
    private boolean isTempDb = false; /* 数据库在SD卡上 */

    public DatabaseHelper(String tagStr,String path,String fileStr, int versionInt, String tableStr, String schemaStr,Context cont,boolean useExt,
            String sch)
    {
        tag = tagStr;
        subPath = path;
        fileName = fileStr;
        version = versionInt;
        tableName = tableStr;
        createSql = schemaStr;
        context = cont;
        useExternal = useExt;
        schema = sch;
        
        // Starting from the bare name means any failure below leaves the database on the helper
        // route: no storage, storage not writable, or mkdirs failing.
        dbPath = fileName; /* 默认是参数中传递的文件名 */
        /* 确定数据库文件存储位置 */
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir != null)
        {
            if (sdcardDir.canWrite() && useExternal)
            {  
                // subPath is appended directly to the root path, so it needs a leading separator.
                // For example, root /sdcard with subPath /game/db gives /sdcard/game/db.
                File dbDirectory = new File(sdcardDir.getAbsolutePath() + subPath);
                boolean dirReady = true;
                if (!dbDirectory.exists())
                {
                    dirReady = dbDirectory.mkdirs();
                }
                if (dirReady) /* 目录创建成功 */
                {
                    dbPath = sdcardDir.getAbsolutePath() + subPath + "/" + fileName;               
                }
            }
        }
        
        Logger.debug(tag, "DB Path:" + dbPath);
        
        // The route is picked by comparing the resolved path with the file name; they match only
        // when no external path was built. For example, data.db stays data.db and goes to the
        // helper, while /sdcard/game/db/data.db differs and takes the direct route.
        if (dbPath.equalsIgnoreCase(fileName.toLowerCase()))
        {
            helper = new DbOpenHelper(this,context, dbPath);
        }
        else
        {
            isTempDb = true;
            /* 打开或创建SD卡上的数据库文件 */
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            if (database != null)
            {
                try
                {
                    // SQLite reports version 0 for a fresh file, so the table is created. An older
                    // version drops the table and recreates it, discarding its rows. An equal or
                    // newer version is left as is.
                    if (database.getVersion() == 0)
                    {
                        createTable();
                    }
                    else if (database.getVersion() < version)
                    {
                        database.execSQL("DROP TABLE IF EXISTS " + tableName);
                        createTable();
                    }
                }
                catch (Exception e)
                {
                    // Failures are logged and written to the error log rather than thrown, so the
                    // constructor still completes.
                    Logger.writeErrorLog(tag, "数据库创建或更新失败", context, 
                    		ErrorCodes.dbError, ErrorCodes.dbErrorMessage);
                    e.printStackTrace();
                }
                finally
                {
                    // The setup handle is closed in every case; later access reopens the file
                    // through openWritable or openReadable.
                    if (database!=null && database.isOpen())
                    {
                        database.close();
                    }
                }
            }
        }

    }

    /** 创建数据库表  */
    private void createTable()
    {
        // The version is stored right after the table is created, so the next construction sees it
        // as current and skips the rebuild.
        database.execSQL(createSql);
        database.setVersion(version);    
    }
    
    protected final SQLiteDatabase openWritable()
    {
        // isTempDb becomes true only on the direct route, which itself requires useExternal. Every
        // other case uses helper, which is assigned only on the helper route.
        if (isTempDb && useExternal)
        {
            // Each call opens a new handle on the file path, and the caller must close it.
            return SQLiteDatabase.openDatabase(dbPath, null, 0);
        }
        else
        {
            // SQLiteOpenHelper runs DbOpenHelper's onCreate or onUpgrade here on first open when
            // the file is new or older.
            return helper.getWritableDatabase();
        }
    }

    protected final SQLiteDatabase openReadable()
    {
        if (isTempDb && useExternal)
        {
            return SQLiteDatabase.openDatabase(dbPath, null, 1);
        }
        else
        {
            return helper.getReadableDatabase();
        }
    }
}
