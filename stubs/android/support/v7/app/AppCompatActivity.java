/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves: a framework
 * Activity whose setSupportActionBar makes the given Toolbar its action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Unlike the library, this sets the framework action bar; the library keeps it behind
     * getSupportActionBar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
