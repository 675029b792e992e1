package zalronia.n.aun.counter.model;

import android.content.Context;

/**
 * Shared holder of the application context for the counter data; DApplication initializes it once
 * per process.
 */
public class CounterDataManager {
    private final static CounterDataManager sCounterDataManager = new CounterDataManager();

    private Context mContext;

    public static CounterDataManager getInstance() {
        return sCounterDataManager;
    }

    public void initialize(Context context) {
        // getContext returns null until this has run.
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
