package ir.tapsell.sdk.network;

import http.ApiCall;

/**
 * What the caller of an ad-server request hears: the parsed body, the parsed error body of an HTTP
 * error, or the failure of the call.
 */
public interface RequestCallback<T, E> {

    void onSuccess(ApiCall<T> call, T response);

    void onFailure(ApiCall<T> call, Throwable error);

    void onErrorResponse(ApiCall<T> call, E response);
}
