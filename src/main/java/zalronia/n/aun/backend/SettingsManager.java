package zalronia.n.aun.backend;

public class SettingsManager {
    private final static SettingsManager sSettingsManager = new SettingsManager();

    /**
     * This is an instance method, so a caller needs an object before it can reach the shared one.
     */
    public SettingsManager getInstance(){
		return sSettingsManager;
	}

        /**
         * Declared void, so this is a method and not a constructor. The default public constructor
         * still exists.
         */
        private void SettingsManager(){

		}
}
