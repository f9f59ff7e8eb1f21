/*
 * Declares the four callbacks a caller gets from one ad show.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

/**
 * The caller's listener of an ad show.
 */
public interface AdShowCallback {
    void onOpened(TapsellPlusAdModel adModel);

    void onRewarded(TapsellPlusAdModel adModel);

    void onClosed(TapsellPlusAdModel adModel);

    /**
     * A failed show comes as a TapsellPlusErrorModel, not the plain message of AdRequestCallback's
     * error.
     */
    void onError(TapsellPlusErrorModel errorModel);
}
