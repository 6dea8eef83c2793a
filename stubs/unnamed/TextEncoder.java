// Stand-in for the AppBrain SDK's text encoder: makes a text safe inside a URL (no URL is made
// here).
package unnamed;

final class TextEncoder {

    static String encode(String text) {
        return null;
    }
}
