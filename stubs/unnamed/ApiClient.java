// Stand-in for the AppBrain SDK's server client: there is no ad server, so every send fails.
package unnamed;

import com.appbrain.i.c.s;

import java.io.IOException;

final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    static ApiClient getInstance() {
        return INSTANCE;
    }

    ApiMessages.EventResponse sendAppEvent(s event) throws IOException {
        throw new IOException("No ad server");
    }
}
