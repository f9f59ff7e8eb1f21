package ir.tapsell.plus.model;

/**
 * A show error as the caller's listener is given it.
 */
public class TapsellPlusErrorModel extends TapsellPlusAdModel {
    private final String errorMessage;

    public TapsellPlusErrorModel(String zoneLocalId, String zoneId, String errorMessage) {
        super(zoneLocalId, zoneId);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
