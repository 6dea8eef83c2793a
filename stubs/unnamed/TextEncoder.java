// Stand-in for the AppBrain SDK's text encoder: makes a text safe inside a URL.
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class TextEncoder {

    private TextEncoder() {
    }

    /** text URL-encoded as UTF-8; "" for null. */
    static String encode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
