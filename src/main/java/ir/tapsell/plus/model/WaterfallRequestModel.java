package ir.tapsell.plus.model;

import java.util.Map;

/**
 * Body of a waterfall request: what the request tells of the device and app, the user, device and
 * app version, and for a standard banner its size.
 */
public class WaterfallRequestModel {
    private final Map<String, String> requestInfo;
    private final String userId;
    private final String deviceId;
    private final String appVersion;
    private String size;

    public WaterfallRequestModel(Map<String, String> requestInfo, String userId, String deviceId, String appVersion) {
        this.requestInfo = requestInfo;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
