/*
 * Static history store for online videos. Each public method opens the database through one lazily
 * created helper, runs its insert, delete or query on the named table, and closes the database
 * before returning. Every method is synchronized on the class, so calls through these methods run
 * one at a time, and one call's close cannot cut into another call's work. Inserts drop the first
 * returned row once the table holds 50 or more, and the read methods map each row back into a
 * HistoryItem field by field.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OnlineVideoDbUtil {

    private static final String TAG = "OnlineVideoSQLiteUtil";

    /**
     * Shared by all methods; set on the first getDatabase call and never reset.
     */
    static OnlineVideoDbHelper dbHelper = null;

    /**
     * Does nothing for a null context or a null item; otherwise it unpacks the item into
     * insertRow, which also skips items without a vid.
     */
    public synchronized static void insertVideo(Context context,String tableName, HistoryItem hisDateItemBean) {
        Log.d(TAG, "insertDBTable:tableName=" + tableName);
        if(context == null){
            Log.d(TAG,"insertDBTable:context == null");
            return;
        }

        if(hisDateItemBean != null) {
            insertRow(
                    context,
                    tableName,
                    hisDateItemBean.getFrom(),
                    hisDateItemBean.getPic(),
                    hisDateItemBean.getType(),
                    hisDateItemBean.getVid(), hisDateItemBean.getItemname(),
                    hisDateItemBean.getReceivedtime(),
                    hisDateItemBean.getReceivedDatetime(),
                    hisDateItemBean.getPosition(),
                    hisDateItemBean.getIndex(),
                    hisDateItemBean.getHasPart(),
                    hisDateItemBean.getLink(),
                    hisDateItemBean.getPlayedPosition(),
                    hisDateItemBean.getPublishTime());
        }else{
            Log.d(TAG,"insertDBTable,  hisDateItemBean= null");
        }
    }

    /**
     * Removes every row whose vid matches. A null id is ignored, and SQL errors are printed and
     * dropped, after which the database is still closed.
     */
    public synchronized static void deleteVideo(Context context,String tableName, String videoId) {
        Log.d(TAG, "deleteDBTable:tableName=" + tableName + ",videoId=" + videoId);
        if (videoId == null) {
            Log.i(TAG, "deleteDBTable  videoId == null");
            return;
        }
        SQLiteDatabase db = getDatabase(context);
        try {
            // Only the vid is bound as a parameter; the table name goes into the SQL text as
            // given.
            db.execSQL(
                    "delete from " + tableName + " where vid=?", new Object[] {
                            videoId
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Returns every row ordered by receivedtime descending.
     */
    public synchronized static List<HistoryItem> queryAllVideos(Context context,String tableName) {
        Log.d(TAG, "queryDBTableALLName:tableName=" + tableName);
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.query(tableName, null, null, null, null, null, "receivedtime desc",
                null);
        List<HistoryItem> itemList = new ArrayList<HistoryItem>();
        while (cursor.moveToNext()) {
            HistoryItem hisDateItemBean = new HistoryItem();
            // A failing column read is caught, and the partly filled item is still added, so the
            // list keeps one entry per row.
            try {
                hisDateItemBean.setFrom(cursor.getString(cursor.getColumnIndex("videofrom")));
                hisDateItemBean.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                hisDateItemBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                hisDateItemBean.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                hisDateItemBean.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                hisDateItemBean.setReceivedtime(cursor.getString(cursor
                        .getColumnIndex("receivedtime")));
                hisDateItemBean.setReceivedDatetime(cursor.getString(cursor
                        .getColumnIndex("receivedDatetime")));
                hisDateItemBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
                hisDateItemBean.setHasPart(cursor.getString(cursor.getColumnIndex("hasPart")));
                hisDateItemBean.setLink(cursor.getString(cursor.getColumnIndex("link")));
                hisDateItemBean.setIndex(cursor.getString(cursor.getColumnIndex("videoIndex")));
                // playedPosition is the only column read as an int; all the others are read as
                // strings.
                hisDateItemBean.setPlayedPosition(cursor.getInt(cursor.getColumnIndex("playedPosition")));
                hisDateItemBean.setPublishTime(cursor.getString(cursor.getColumnIndex("publishTime")));
            } catch (Exception e) {
            }
            itemList.add(hisDateItemBean);
        }
        if (null != cursor) {
            cursor.close();
        }
        db.close();
        return itemList;

    }

    /**
     * Returns the rows whose receivedDatetime equals the argument, in the reverse of the order the
     * query yields them; the argument must be non-null.
     */
    public synchronized static List<HistoryItem> queryVideosByDatetime(Context context,String tableName,
                                                                       String receivedDateTime) {
        Log.d(TAG, "queryDBTableALLDateByData:tableName=" + tableName);
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.query(tableName, null, "receivedDatetime=?", new String[] {
                receivedDateTime
        }, null, null, null, null);

        List<HistoryItem> datelist = new ArrayList<HistoryItem>();
        List<HistoryItem> videos = new ArrayList<HistoryItem>();

        while (cursor.moveToNext()) {
            HistoryItem hisDateItemBean = new HistoryItem();
            try {
                hisDateItemBean.setFrom(cursor.getString(cursor.getColumnIndex("videofrom")));
                hisDateItemBean.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                hisDateItemBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                hisDateItemBean.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                hisDateItemBean.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                hisDateItemBean.setReceivedtime(cursor.getString(cursor
                        .getColumnIndex("receivedtime")));
                hisDateItemBean.setReceivedDatetime(cursor.getString(cursor
                        .getColumnIndex("receivedDatetime")));
                hisDateItemBean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
                hisDateItemBean.setHasPart(cursor.getString(cursor.getColumnIndex("hasPart")));
                hisDateItemBean.setLink(cursor.getString(cursor.getColumnIndex("link")));
                hisDateItemBean.setIndex(cursor.getString(cursor.getColumnIndex("videoIndex")));
                hisDateItemBean.setPlayedPosition(cursor.getInt(cursor.getColumnIndex("playedPosition")));
                hisDateItemBean.setPublishTime(cursor.getString(cursor.getColumnIndex("publishTime")));
            } catch (Exception e) {
            }
            datelist.add(hisDateItemBean);
        }

        // Walks datelist from the end, so rows A, B, C come back as C, B, A.
        for (int i = datelist.size(); i > 0; i--) {
            videos.add(datelist.get(i - 1));
        }

        cursor.close();
        db.close();
        return videos;

    }

    /**
     * Returns true when at least one row has the vid; the database is closed on both paths.
     */
    public synchronized static boolean isVideoExist(Context context,String tableName, String videoId) {
        Log.d(TAG, "queryListIsExist:tableName=" + tableName + ", videoId = " + videoId);

        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.query(tableName, null, "vid=?", new String[] {
                videoId
        }, null, null, null, null);

        if (cursor != null) {
            int size = cursor.getCount();

            if (size > 0) {
                cursor.close();
                db.close();
                return true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return false;
    }

    /**
     * Collects the distinct non-empty receivedDatetime values in first-seen order, then reverses
     * them. For example, values d1, d2, d1, d3 give [d3, d2, d1].
     */
    public synchronized static List<String> queryAllReceivedDates(Context context,String tableName) {
        Log.d(TAG, "queryDBTableALLVideoDate:tableName=" + tableName);
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.query(tableName, new String[] {
                "receivedDatetime"
        }, null, null, null, null, null, null);
        List<String> datelist = new ArrayList<String>();
        List<String> dates = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Log.v(TAG, "RECDATETIME index:" + cursor.getColumnIndex("receivedDatetime"));
                String item = cursor.getString(cursor.getColumnIndex("receivedDatetime"));
                if (item != null && !item.isEmpty()) {
                    if (!datelist.contains(item)) {
                        datelist.add(item);
                    }
                }

            }
            cursor.close();
        }
        for (int i = datelist.size(); i > 0; i--) {
            dates.add(datelist.get(i - 1));
        }

        db.close();
        return dates;
    }

    /**
     * Worker behind insertVideo. videoFrom is stored as videofrom, domain as type, date as
     * receivedtime, datetime as receivedDatetime and index as videoIndex.
     */
    private synchronized static void insertRow(Context context,String tableName, String videoFrom,
                                               String thumbnailUrl, String domain, String videoId, String name, String date,
                                               String datetime, String position,
                                               String index, String hasPart, String link, int playedPosition, String publishTime) {
        Log.d(TAG, "insertDBTable:tableName=" + tableName + ",from=" + videoFrom + ",pic=" + thumbnailUrl
                + ",type=" + domain + ",vid=" + videoId + ", itemname = " + name
                + ",receivedtime=" + date + ", receivedDatetime = " + datetime
                + ", pisition = " + position +", index = " + index + ",hasPart =" + hasPart +
                ",link =" + link + ",playedPosition =" + playedPosition + ",publishTime =" + publishTime);

        // Rows without a vid are never stored, since vid is the key used for trimming and
        // deletion.
        if (videoId == null) {
            Log.i(TAG, "insertDBTable  vid == null");
            return;
        }

        SQLiteDatabase db = getDatabase(context);

        Cursor cursor = null;
        try {
            // Reads the whole table only to count its rows and take the first one.
            cursor = db.query(tableName, null, null, null, null, null, null, null);
            // At 50 or more rows, the first returned row is deleted by its vid, which removes
            // every row sharing that vid. A table of 50 therefore stays at or below 50 after the
            // insert.
            if ((cursor != null) && (cursor.getCount() >= 50)) {
                Log.i(TAG, "insertDBTable beyond 50,so delete first");
                if (cursor.moveToFirst()) {
                    String firstVid = cursor.getString(cursor.getColumnIndex("vid"));

                    Log.i(TAG, "insertDBTable beyond 50,so delete first: vid1=" + firstVid);
                    db.delete(tableName, "vid=?", new String[] {
                            firstVid
                    });
                }
            }
            Log.i(TAG, "valus");
            ContentValues values = new ContentValues();

            values.put("videofrom", videoFrom);
            values.put("pic", thumbnailUrl);
            values.put("type", domain);
            values.put("vid", videoId);
            values.put("itemname", name);
            values.put("receivedtime", date);
            values.put("receivedDatetime", datetime);
            values.put("position", position);
            values.put("videoIndex", index);
            values.put("hasPart",hasPart);
            values.put("link",link);
            values.put("playedPosition",playedPosition);
            values.put("publishTime", publishTime);

            // insert reports failure by returning -1, so a rejected row raises no exception here.
            db.insert(tableName, null, values);
            Log.i(TAG, "valus insert");

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "exception =" + e.toString());
        }

        // Cleanup follows the try block, and exceptions are caught above, so both handles are
        // released whether or not the insert threw.
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * Creates the shared helper on the first call and ignores later contexts. Each call returns
     * the helper's writable database, reopening it if an earlier method closed it.
     */
    private static SQLiteDatabase getDatabase(Context context){
        if(dbHelper == null){
            dbHelper = OnlineVideoDbHelper.getInstance(context);
        }
        return dbHelper.getWritableDatabase();
    }
}
