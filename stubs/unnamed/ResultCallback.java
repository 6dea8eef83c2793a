// Stand-in for the AppBrain SDK's result callback: hears the result of an asynchronous request.
package unnamed;

public interface ResultCallback {

    void onResult(Object result);
}
