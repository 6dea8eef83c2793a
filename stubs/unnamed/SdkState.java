// Stand-in for the AppBrain SDK's state: whether it is initialised (AdSdk.init has run).
package unnamed;

final class SdkState {
    static final SdkState instance = new SdkState();

    private SdkState() {
    }

    /** Throws unless AdSdk.init has given the SDK its context. */
    void ensureReady() {
        if (AppContext.get() == null) {
            throw new IllegalStateException("AppBrain not initialized: call AdLoader.loadAds first");
        }
    }
}
