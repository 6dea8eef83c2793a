// Stand-in for the AppBrain SDK's interstitial show settings: only the defaults are asked for,
// and nothing is shown with them.
package unnamed;

public final class ShowSettings {

    static ShowSettings defaults() {
        return null;
    }
}
