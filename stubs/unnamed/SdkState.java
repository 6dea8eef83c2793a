// Stand-in for the AppBrain SDK's state: whether it is initialised (not checked here).
package unnamed;

final class SdkState {
    static final SdkState instance = new SdkState();

    void ensureReady() {
    }
}
