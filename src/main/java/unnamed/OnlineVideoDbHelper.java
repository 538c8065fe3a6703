/*
 * One shared helper opens online_video.db and, when the file is first created, makes the history
 * and favourite tables with identical columns; other code reaches it through getInstance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The online-video database: the watch history and the favourites, with the columns
 * OnlineVideoDbUtil reads and writes.
 */
public class OnlineVideoDbHelper extends SQLiteOpenHelper {
    public static final String HISTORY_TABLE = "HistoryTableName";
    public static final String FAVORITE_TABLE = "FavoriteTableName";
    /**
     * Both tables use this list; apart from the auto-numbered _id every column is TEXT, so times,
     * positions and flags are stored as strings.
     */
    private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, videofrom TEXT, pic TEXT, type TEXT,"
            + " vid TEXT, itemname TEXT, receivedtime TEXT, receivedDatetime TEXT, position TEXT,"
            + " videoIndex TEXT, hasPart TEXT, link TEXT, playedPosition TEXT, publishTime TEXT)";
    private static OnlineVideoDbHelper instance;

    private OnlineVideoDbHelper(Context context) {
        super(context, "online_video.db", null, 1);
    }

    public static synchronized OnlineVideoDbHelper getInstance(Context context) {
        if (instance == null) {
            // Holds the application context so the single instance keeps no activity alive.
            instance = new OnlineVideoDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + HISTORY_TABLE + COLUMNS);
        db.execSQL("CREATE TABLE " + FAVORITE_TABLE + COLUMNS);
    }

    /**
     * Version 1 with an empty upgrade: raising the version leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
