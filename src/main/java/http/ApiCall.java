package http;

import com.google.gson.Gson;

import ir.tapsell.plus.network.BackendSetting;
import ir.tapsell.sdk.network.RequestCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the ad server, typed by the body a success carries. The answer is parsed with
 * Gson and handed to a RequestCallback: the body on success, the error body on an HTTP error, and
 * the throwable when the call fails or the body can't be read.
 */
public class ApiCall<T> {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(BackendSetting.apply(chain.request().url())).build()))
            .build();

    private final Call call;

    private ApiCall(Call call) {
        this.call = call;
    }

    public static <T, E> ApiCall<T> enqueue(Request request, final Class<T> successType, final Class<E> errorType,
                                            final RequestCallback<T, E> callback) {
        final ApiCall<T> apiCall = new ApiCall<>(client.newCall(request));
        apiCall.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(apiCall, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        callback.onSuccess(apiCall, new Gson().fromJson(body, successType));
                    } else {
                        callback.onErrorResponse(apiCall, new Gson().fromJson(body, errorType));
                    }
                } catch (Exception e) {
                    callback.onFailure(apiCall, e);
                }
            }
        });
        return apiCall;
    }
}
