package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;

/**
 * The caller's callback of an ad request: the ad is ready, or the request failed.
 */
public interface AdRequestCallback {
    void response(TapsellPlusAdModel adModel);

    void error(String message);
}
