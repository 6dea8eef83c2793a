// Stand-in for the AppBrain SDK's server client: there is no ad server, so nothing is sent and
// no answer comes.
package unnamed;

import com.appbrain.i.c.s;

final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    static ApiClient getInstance() {
        return INSTANCE;
    }

    ApiMessages.EventResponse sendAppEvent(s event) {
        return null;
    }
}
