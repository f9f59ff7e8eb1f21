package ir.tapsell.plus.model;

import java.util.List;

/**
 * The request or impression report of a waterfall: one entry a network zone, in waterfall order.
 */
public class WaterfallReportModel {
    private final List<WaterfallViewInfo> waterfall;

    public WaterfallReportModel(List<WaterfallViewInfo> waterfall) {
        this.waterfall = waterfall;
    }
}
