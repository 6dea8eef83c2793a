// Stand-in for the AppBrain SDK's stats message: the session times a report carries (no report is
// sent, so they are not kept).
package unnamed;

final class StatsMessages {

    static final class Stats {

        static final class Builder {

            void setSessionStart(long sessionStart) {
            }

            void setSessionDuration(long sessionDuration) {
            }

            void setTotalDuration(long totalDuration) {
            }
        }
    }
}
