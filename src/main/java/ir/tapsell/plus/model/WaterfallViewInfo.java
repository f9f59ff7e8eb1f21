/*
 * One network zone's entry in a waterfall report, built through the nested builder:
 * aWaterfallViewInfo sets the duration, network and status every entry has, and withMessage and
 * withErrorCode add the error details.
 */
package ir.tapsell.plus.model;

/**
 * One network zone's part of a waterfall report.
 */
public class WaterfallViewInfo {
    private long duration;
    private AdNetworkEnum adNetwork;
    private WaterfallItemStatus status;
    private String message;
    /**
     * Left at 0, and message at null, when the builder's with-methods are not called.
     */
    private int errorCode;

    public static final class WaterfallViewInfoBuilder {
        private final WaterfallViewInfo info = new WaterfallViewInfo();

        public static WaterfallViewInfoBuilder aWaterfallViewInfo(long duration, AdNetworkEnum adNetwork, WaterfallItemStatus status) {
            WaterfallViewInfoBuilder builder = new WaterfallViewInfoBuilder();
            builder.info.duration = duration;
            builder.info.adNetwork = adNetwork;
            builder.info.status = status;
            return builder;
        }

        public WaterfallViewInfoBuilder withMessage(String message) {
            info.message = message;
            return this;
        }

        public WaterfallViewInfoBuilder withErrorCode(int errorCode) {
            info.errorCode = errorCode;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so a with-call made after build still
         * changes it.
         */
        public WaterfallViewInfo build() {
            return info;
        }
    }
}
