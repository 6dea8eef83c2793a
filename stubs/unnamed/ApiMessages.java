// Stand-in for the AppBrain SDK's server messages: the answer to a sent app event.
package unnamed;

final class ApiMessages {

    static final class EventResponse {
    }
}
