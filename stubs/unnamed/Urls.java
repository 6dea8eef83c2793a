// Stand-in for the AppBrain SDK's server addresses: the base that relative image paths hang on
// (there is no ad server).
package unnamed;

final class Urls {
    static String baseUrl;
}
