/*
 * Loads the duas of one group that are marked as favourites and turns each matching row of the dua
 * table into a Dua object. The database comes from mDbHelper, which is inherited from
 * AbstractQueryLoader, and the cursor is closed in the finally block whether the query succeeds or
 * throws.
 */
package zalronia.n.aun.hisnul.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zalronia.n.aun.hisnul.model.Dua;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDetailsLoader extends AbstractQueryLoader<List<Dua>> {
    /**
     * The group id is set once in the constructor; for g = 12 the selection becomes "group_id=12
     * AND fav= 1".
     */
    private int mGroup;

    public BookmarkDetailsLoader(Context context, int g) {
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

            // Both conditions must hold, so a favourite from another group or a non-favourite from
            // this group is left out.
            cursor = db.query("dua", columns, "group_id" + "=" + mGroup + " AND " + "fav" + "= 1", null, null, null, null);
            // The list is created only after query returns, so no matching row gives an empty list
            // rather than null; if query throws, the exception leaves the method with nothing
            // returned.
            duas = new ArrayList<Dua>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = Integer.parseInt(cursor.getString(0));
                    // The selection keeps only rows with fav = 1, so this is true for every row
                    // here.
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
