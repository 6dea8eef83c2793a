// Stand-in for the AppBrain SDK's stats message: the session times a report carries.
package unnamed;

final class StatsMessages {

    static final class Stats {

        static final class Builder {
            long sessionStart;
            long sessionDuration;
            long totalDuration;

            Builder setSessionStart(long sessionStart) {
                this.sessionStart = sessionStart;
                return this;
            }

            Builder setSessionDuration(long sessionDuration) {
                this.sessionDuration = sessionDuration;
                return this;
            }

            Builder setTotalDuration(long totalDuration) {
                this.totalDuration = totalDuration;
                return this;
            }
        }
    }
}
