/*
 * Holds which network zone failed, why, and a numeric code, fixed when the error is made.
 */
package ir.tapsell.plus.ad.listener;

/**
 * A request or show error of a network zone.
 */
public class AdNetworkError {
    private final String zoneId;
    private final String errorMessage;
    /**
     * AdNetworkManager, TapsellAdapter and UnityAdsAdapter always pass 0 here, so the code alone
     * tells no cause apart.
     */
    private final int errorCode;

    public AdNetworkError(String zoneId, String errorMessage, int errorCode) {
        this.zoneId = zoneId;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
