package ir.tapsell.plus.model;

import java.util.List;

/**
 * The waterfall of a zone as the backend serves it: its request id and the network zones in order.
 */
public class WaterfallModel {
    private String requestId;
    private List<ZoneModel> waterfall;

    public String getRequestId() {
        return requestId;
    }

    public List<ZoneModel> getWaterfall() {
        return waterfall;
    }
}
