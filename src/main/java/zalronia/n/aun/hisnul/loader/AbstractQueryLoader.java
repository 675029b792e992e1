package zalronia.n.aun.hisnul.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import zalronia.n.aun.hisnul.db.DatabaseHelper;

/**
 * Base of the dua loaders: gives them the database helper and loads once started.
 */
public abstract class AbstractQueryLoader<T> extends AsyncTaskLoader<T> {
    protected DatabaseHelper mDbHelper;

    public AbstractQueryLoader(Context context) {
        super(context);
        // getContext here is the application context held by the loader.
        mDbHelper = new DatabaseHelper(getContext());
    }

    @Override
    protected void onStartLoading() {
        // Loads afresh on every start; no earlier result is delivered from a cache.
        forceLoad();
    }
}
