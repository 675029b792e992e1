/*
 * Loads every dua row of one group, favourite or not, from the dua table and turns each row into a
 * Dua object. The database comes from the inherited mDbHelper. The cursor is closed in the finally
 * block, so it is released even when parsing a row throws partway through the loop.
 */
package zalronia.n.aun.hisnul.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zalronia.n.aun.hisnul.model.Dua;

import java.util.ArrayList;
import java.util.List;

public class DuaDetailsLoader extends AbstractQueryLoader<List<Dua>> {
    /**
     * Group whose rows are loaded; it is concatenated straight into the selection, so g = 4 gives
     * "group_id=4".
     */
    private int mGroup;

    public DuaDetailsLoader(Context context, int g) {
        super(context);
        mGroup = g;
    }

    @Override
    public List<Dua> loadInBackground() {
        List<Dua> duas = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDbHelper.getDb();

            String[] columns = {
                    "_id",
                    "fav",
                    "ar_dua",
                    "en_translation",
                    "en_reference",

            };

            // There is no fav condition here, so fav comes back as stored: true for 1, false for 0
            // or any other value.
            cursor = db.query("dua", columns, "group_id" + "=" + mGroup, null, null, null, null);
            // The list is created only after query returns, so a group with no rows yields an
            // empty list rather than null.
            duas = new ArrayList<Dua>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column indexes follow the columns array: 0 _id, 1 fav, 2 ar_dua, 3
                    // en_translation, 4 en_reference.
                    int id = Integer.parseInt(cursor.getString(0));
                    boolean fav = cursor.getInt(1) == 1;
                    String arDua = cursor.getString(2);
                    String engDua = cursor.getString(3);
                    String engRef = cursor.getString(4);
                    Dua dd = new Dua(id, fav, arDua, engDua, engRef);
                    duas.add(dd);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return duas;
    }
}
