// Stand-in for the AppBrain SDK's send timer: there is no ad server, so no send is planned.
package unnamed;

final class SendScheduler {

    static void scheduleIn(long delay) {
    }
}
