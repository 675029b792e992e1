/*
 * Shows the settings screen without a title bar, built from the settings XML resource.
 */
package zalronia.n.aun.zalronia;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

public class UserPreferenceActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added, so it comes ahead of
        // super.onCreate and the preferences.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);
    }
}
