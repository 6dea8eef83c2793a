// Stand-in for the AppBrain SDK's server addresses: the base that relative image paths hang on
// (there is no ad server; nothing is fetched from it).
package unnamed;

final class Urls {
    static String baseUrl = "http://localhost";

    private Urls() {
    }
}
