// Stand-in for the AppBrain SDK's click parameters: what is appended to an ad's click URL
// (nothing here).
package unnamed;

final class ClickParams {

    static final class Builder {

        Builder setPlacement(int placement) {
            return this;
        }

        void setAdIdIndex(int adIdIndex) {
        }

        void setLabel(String label) {
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
