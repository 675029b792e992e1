/*
 * Eager singleton: the one instance is created when the class loads and is returned by
 * getInstance; it holds no state.
 */
package zalronia.n.aun.backend;

public class SettingsManager {
    private final static SettingsManager sSettingsManager = new SettingsManager();

    public static SettingsManager getInstance(){
		return sSettingsManager;
	}

        private SettingsManager(){

		}
}
