/*
 * Before each test, seeds the dua table through DatabaseHelper with three rows: ids 1 and 2 in
 * group 1, id 3 in group 2, and only id 2 marked as a favourite. The detail loader must return a
 * group's rows with all text fields, and the bookmark loader only the favourites among them. The
 * loader is checked both by calling it directly and through an Activity's LoaderManager.
 */
package zalronia.n.aun.hisnul.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalronia.n.aun.hisnul.db.DatabaseHelper;
import zalronia.n.aun.hisnul.model.Dua;

@RunWith(RobolectricTestRunner.class)
public class DuaLoaderTest {
    private Context c = RuntimeEnvironment.getApplication();

    @Before
    public void fill() {
        SQLiteDatabase db = new DatabaseHelper(c).getDb();
        for (int id = 1; id <= 3; id++) {
            ContentValues v = new ContentValues();
            v.put("_id", id);
            // Rows 1 and 2 share group 1, and row 3 is alone in group 2.
            v.put("group_id", id < 3 ? 1 : 2);
            v.put("fav", id == 2 ? 1 : 0);
            v.put("ar_dua", "ar" + id);
            v.put("en_translation", "en" + id);
            v.put("en_reference", "ref" + id);
            db.insert("dua", null, v);
        }
    }

    @Test
    public void loadersGiveGroupRowsAndBookmarks() {
        // Runs the query synchronously on the test thread, without a LoaderManager.
        List<Dua> all = new DuaDetailsLoader(c, 1).loadInBackground();
        assertEquals(2, all.size());
        assertFalse(all.get(0).isFav());
        Dua d = all.get(1);
        assertEquals(2, d.getId());
        assertTrue(d.isFav());
        assertEquals("ar2", d.getArDua());
        assertEquals("en2", d.getEnTranslation());
        assertEquals("ref2", d.getEnReference());
        List<Dua> fav = new BookmarkDetailsLoader(c, 1).loadInBackground();
        assertEquals(1, fav.size());
        assertEquals(2, fav.get(0).getId());
        // An unknown group gives an empty list.
        assertTrue(new DuaDetailsLoader(c, 9).loadInBackground().isEmpty());
    }

    @Test
    public void loaderManagerDeliversList() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<List<Dua>> got = new ArrayList<>();
        // initLoader starts the load in the background and delivers the result on the main looper.
        a.getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<List<Dua>>() {
            public Loader<List<Dua>> onCreateLoader(int id, Bundle args) {
                return new DuaDetailsLoader(a, 2);
            }

            public void onLoadFinished(Loader<List<Dua>> l, List<Dua> data) {
                got.add(data);
            }

            public void onLoaderReset(Loader<List<Dua>> l) {
            }
        });
        // Polls for at most 500 × 10 ms = 5 seconds, idling the main looper so onLoadFinished can
        // run, and stops at the first delivery.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Group 2 holds only row 3.
        assertEquals("ar3", got.get(0).get(0).getArDua());
    }
}
