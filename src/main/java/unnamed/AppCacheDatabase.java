/*
 * Keeps a list of text entries in one SQLite table whose name also names the database file, and
 * stamps each row with the insert time in milliseconds. The constructor opens the database once,
 * and every DataStore method works through that one handle, doing nothing when it is null.
 * insertData appends an entry, getAllData reads every entry back, getDataSize measures them in
 * bytes and clearData wipes them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppCacheDatabase extends SQLiteOpenHelper implements DataStore {

    /**
     * Handle opened once in the constructor and shared by every data method; each of them skips
     * its work when it is null.
     */
    private SQLiteDatabase mDB;
    private Context mContext;
    /**
     * Names both the database file (tableName + ".db") and its only table, so each table name gets
     * a file of its own.
     */
    private String mTableName;

    public AppCacheDatabase(Context context, int version, String tableName){
        super(context, tableName+".db", null, version);
        AppLogger.info( "init db" );
        mContext = context;
        mTableName = tableName;
        // Opening the database here is what runs onCreate or onUpgrade, so mTableName must already
        // be assigned, as it is on the line above, or the CREATE statement would use null.
        mDB = getReadableDatabase();
    }

    //创建数据库
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLogger.info( "create db tableName: " + mTableName );
        // Because id is an INTEGER PRIMARY KEY, SQLite fills it on each insert; buildTime holds
        // milliseconds as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + mTableName + "(id INTEGER PRIMARY KEY,singleData TEXT, buildTime TEXT)");
    }

    //版本在降低时候回调该方法
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //版本升高后会进入onUpgrade方法
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.info( "upgrade db tableName : " + mTableName );
        // An upgrade only creates the table if it is absent, so rows written under the older
        // version are kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + mTableName + "(id INTEGER PRIMARY KEY,singleData TEXT, buildTime TEXT)");
    }

    /**
     * 插入数据
     * @param data              数据
     */
    @Override
    public void insertData( String data ){

        if(mDB!=null){
            ContentValues values = new ContentValues();
            values.put("singleData", data);
            values.put("buildTime", String.valueOf(System.currentTimeMillis()));

            // The row id that insert returns, or -1 on failure, is not passed on to the caller.
            mDB.insert(mTableName, null, values);
        }
    }

    @Override
    public void clearData() {
        if(mDB!=null){
            // A null where-clause deletes every row but keeps the table.
            mDB.delete(mTableName, null, null);
        }
    }

    @Override
    public int getDataSize() {
        // The result is a byte count, not a row count: the strings are joined by
        // ArrayList.toString and encoded with the platform default charset. For example, rows "ab"
        // and "c" give "[ab, c]", which is 7 bytes; no rows gives 0.
        ArrayList<String> data = new ArrayList<>();

        if(mDB!=null){

            Cursor cursor = mDB.query(mTableName, new String[]{"id", "singleData", "buildTime"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexData = cursor.getColumnIndex("singleData");
                    if (indexData != -1)
                        data.add(cursor.getString(indexData));
                }
            }
            if (cursor != null) cursor.close();
        }

        return data.size()==0? 0 : data.toString().getBytes().length;
    }

    @Override
    public CopyOnWriteArrayList<String> getAllData() {

        // A list is always returned, empty when the handle is null or the table has no rows.
        CopyOnWriteArrayList<String> data = new CopyOnWriteArrayList<>();
        if(mDB!=null){
            Cursor cursor = mDB.query(mTableName, new String[]{"id", "singleData", "buildTime"}, null, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int indexData = cursor.getColumnIndex("singleData");
                    if (indexData != -1)
                        data.add(cursor.getString(indexData));
                }
                if(cursor!=null) cursor.close();
            }
        }
        return data;
    }

}
