// Stand-in for the AppBrain SDK's click parameters: what is appended to an ad's click URL.
package unnamed;

final class ClickParams {

    static final class Builder {
        private int placement;
        private int adIdIndex = -1;
        private String label;

        Builder setPlacement(int placement) {
            this.placement = placement;
            return this;
        }

        Builder setAdIdIndex(int adIdIndex) {
            this.adIdIndex = adIdIndex;
            return this;
        }

        Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /** The parameters as a URL query tail, e.g. "&plc=6099&aid=0&lbl=x". */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("&plc=").append(placement);
            if (adIdIndex >= 0) {
                sb.append("&aid=").append(adIdIndex);
            }
            if (label != null) {
                sb.append("&lbl=").append(label);
            }
            return sb.toString();
        }
    }
}
