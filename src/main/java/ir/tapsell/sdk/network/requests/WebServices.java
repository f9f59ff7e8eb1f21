/*
 * Posts one IabInventoryModel, serialized with Gson, to the inventory endpoint through
 * ApiCall.enqueue. The outcome reaches the callback as Void on success or as a DefaultErrorModel
 * for an HTTP error.
 */
package ir.tapsell.sdk.network.requests;

import com.google.gson.Gson;

import http.ApiCall;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.sdk.models.requestModels.IabInventoryModel;
import ir.tapsell.sdk.network.RequestCallback;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests of ir/tapsell/sdk to the api.
 */
public class WebServices {
    /**
     * Parsed once and shared by every upload; it marks the body as UTF-8 JSON.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Uploads the owned items of one store as JSON.
     */
    public static void sendIabInventory(IabInventoryModel model, RequestCallback<Void, DefaultErrorModel> callback) {
        Request request = new Request.Builder()
                .url("https://api.adplatform.example/v2/iab/inventory")
                .post(RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(model)))
                .build();
        ApiCall.enqueue(request, Void.class, DefaultErrorModel.class, callback);
    }
}
