package zalronia.n.aun.hisnul.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import zalronia.n.aun.hisnul.db.DatabaseHelper;

/**
 * Base of the dua loaders: gives them the database helper and loads once started, keeping the
 * last delivered result.
 */
public abstract class AbstractQueryLoader<T> extends AsyncTaskLoader<T> {
    protected DatabaseHelper mDbHelper;
    private T mResult;

    public AbstractQueryLoader(Context context) {
        super(context);
        mDbHelper = new DatabaseHelper(getContext());
    }

    @Override
    public void deliverResult(T data) {
        mResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        } else {
            forceLoad();
        }
    }
}
