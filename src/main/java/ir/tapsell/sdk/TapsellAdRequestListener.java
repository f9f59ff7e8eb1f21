package ir.tapsell.sdk;

/**
 * What the caller of an ad request hears: the id of the filled ad (its suggestion id, for getAd),
 * or the error that ended the request. It is called on the thread the answer arrived on.
 */
public interface TapsellAdRequestListener {

    void onAdAvailable(String adId);

    void onError(String message);
}
