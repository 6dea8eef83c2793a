// Stand-in for the AppBrain SDK's interstitial show settings: only the defaults are used.
package unnamed;

public final class ShowSettings {
    private static final ShowSettings DEFAULTS = new ShowSettings();

    private ShowSettings() {
    }

    static ShowSettings defaults() {
        return DEFAULTS;
    }
}
