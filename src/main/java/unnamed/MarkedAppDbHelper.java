/*
 * Keeps a per-device list of marked apps in a local SQLite table, one row per device MAC, app name
 * and package name. Adding checks for an existing row first, so through this class the same app is
 * stored at most once per device. Removal and lookups match all three columns. The read methods
 * close the database after each query, so the next call reopens it through getWritableDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;

import java.util.ArrayList;
import java.util.List;

public class MarkedAppDbHelper extends SQLiteOpenHelper {
    private final String tableName = "markedList";
    private final String appNameColumn = "appName";
    private final String packageNameColumn = "packageName";
    private final String deviceMacColumn = "deviceMAC";
    /**
     * Rows get an autoincrement id; the three data columns have no uniqueness constraint, so only
     * the check in addMarkedApp keeps duplicates out.
     */
    private final String createTableSql =
            "create table if not exists " +tableName+ "(id integer primary key autoincrement,"
                    + deviceMacColumn+ " text," + appNameColumn + " text," + packageNameColumn + " text)";

    public MarkedAppDbHelper(Context context) {
        // Database file "appList" at schema version 1; onCreate runs when the database is first
        // created.
        super(context, "appList", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("MarkedAppListSQLite", createTableSql);
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true only when a new row was inserted; an app that is already marked and a failed
     * insert, which returns -1, both give false.
     */
    public boolean addMarkedApp(String deviceMac, TVAppsInfo appInfo) {
        boolean success = false;
        if(!isAppMarked(deviceMac,appInfo))
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(deviceMacColumn, deviceMac);
            contentValues.put(appNameColumn, appInfo.getAppName());
            contentValues.put(packageNameColumn, appInfo.getPkgName());

            long result = getWritableDatabase().insert(tableName, null, contentValues);
            if (result != -1) {
                success = true;
            }
        }
        return success;
    }

    /**
     * Deletes every row matching device, app name and package name and returns how many were
     * removed, or -1 if SQLite threw.
     */
    public int removeMarkedApp(String deviceMac, TVAppsInfo appInfo) {
        String packageName = appInfo.getPkgName();
        String appName = appInfo.getAppName();

        int result = -1;
        try {
            result = getWritableDatabase().delete(tableName, deviceMacColumn + "=? and " + appNameColumn + "=? and " + packageNameColumn + "=?",
                    new String[]{deviceMac, appName, packageName});
        }catch (SQLException e){

        }
        return result;
    }

    /**
     * Every argument must be non-null, because Android rejects null bind values. The database is
     * closed before returning on both branches.
     */
    public boolean isAppMarked(String deviceMac, TVAppsInfo appInfo) {
        String packageName = appInfo.getPkgName();
        String appName = appInfo.getAppName();
        boolean markedStatus = false;
        Cursor cursor = getWritableDatabase().query(tableName, null,
                deviceMacColumn + "=? and " +appNameColumn + "=? and "+ packageNameColumn +"=?",
                new String[]{deviceMac,appName,packageName}, null, null, null);

        if (cursor.getCount() > 0) {
            markedStatus = true;
            cursor.close();
            getWritableDatabase().close();
        } else {
            markedStatus = false;
            cursor.close();
            getWritableDatabase().close();
        }

        return markedStatus;
    }

    /**
     * Returns an empty list for a null or empty MAC without opening the database. Otherwise it
     * returns one TVAppsInfo per stored row for that MAC, filled with only the name and package.
     */
    public List<TVAppsInfo> getMarkedApps(String deviceMac){
        List<TVAppsInfo> apps = new ArrayList<TVAppsInfo>();
        if(deviceMac == null || deviceMac.equals("")){
            return apps;
        }

        Cursor cursor = getWritableDatabase().query(tableName, null,
                deviceMacColumn+"=?", new String[]{deviceMac}, null, null, null);

        String appName = null;
        String packageName = null;

        if(cursor.getCount()>0)
        {
            // Steps through the rows by count, moving the cursor on after each read.
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++){
                appName = cursor.getString(cursor.getColumnIndex(appNameColumn));
                packageName = cursor.getString(cursor.getColumnIndex(packageNameColumn));
                TVAppsInfo  info = new TVAppsInfo();
                info.setAppName(appName);
                info.setPkgName(packageName);
                apps.add(info);
                cursor.moveToNext();
            }
        }
        cursor.close();
        getWritableDatabase().close();

        return apps;
    }
}
