/*
 * Gives the dua loaders one SQLite file with a single table.
 */
package zalronia.n.aun.hisnul.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's dua database, creating the dua table on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dua.db";
    /**
     * onUpgrade does nothing, so raising this number leaves an existing table unchanged.
     */
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, the first time getDb opens it.
        db.execSQL("CREATE TABLE dua (_id INTEGER PRIMARY KEY, group_id INTEGER, fav INTEGER,"
                + " ar_dua TEXT, en_translation TEXT, en_reference TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
