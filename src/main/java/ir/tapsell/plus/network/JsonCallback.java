package ir.tapsell.plus.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This callback uses gson to convert the json string response to a java object.
 * It also cares about exception handling, in a sense it uses onException callback
 * for i/o errors (like device network connection, timeout, etc.).
 * <p>
 * This callback saves generic type information for successful and unsuccessful (errors) responses
 * so by implementing this callback, you have to specify generic types and they are implicitly
 * used for gson conversion.
 *
 * @param <R> the type of the successful response body object
 * @param <E> the type of the error response body object
 */
public abstract class JsonCallback<R, E> implements Callback {
    /**
     * type of {@link E}
     */
    private final Type errorType;
    /**
     * type of {@link R}
     */
    private final Type successType;

    /**
     * does not require any input. Instead this class uses Java reflection mechanism to recognize
     * generic types in the extending class. So when you extend this class you must pass two
     * concrete type arguments to it: the first one represents the success body,
     * the second one represents error body.
     */
    @SuppressWarnings("unchecked")
    protected JsonCallback() {
        // Index 1 is the second type argument (E) and index 0 the first (R). This cast only holds
        // when the direct subclass names both types concretely; a subclass that is itself generic
        // or extends another subclass would not yield a ParameterizedType here.
        errorType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        successType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * delegates calls to onException
     *
     * @param call the call to the backend
     * @param e    the {@link Throwable} thrown from backend
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        // OkHttp reports I/O failures (no connection, timeout, cancel) through this method, so
        // they reach the same handler as parse errors in onResponse.
        onException(call, e);
    }

    /**
     * Callback function that receives i/o errors of the call and errors thrown
     * while handling the response.
     *
     * @param call the call to the backend
     * @param e    the error thrown
     */
    public abstract void onException(Call call, Throwable e);

    /**
     * Callback function that will receive a "successful" response from backend
     *
     * @param call     the call to the backend
     * @param response response returned from backend
     */
    public abstract void onSuccess(Call call, R response);

    /**
     * Callback function that will receive an unsuccessful response from backend
     * with http code greater or equal to 400
     *
     * @param call     the call to the backend
     * @param response error response returned from backend
     */
    public abstract void onError(Call call, E response);

    /**
     * parses the response json to a java object by using gson
     *
     * @param call     the call to the backend
     * @param response result response from backend
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {
        try {
            final ResponseBody body = response.body();
            // A null body returns with no callback at all, so the caller hears nothing for such a
            // response.
            if (body == null) {
                return;
            }
            // Only one branch parses the body, since body.string() consumes the stream and can be
            // read just once.
            if (response.isSuccessful()) {
                onSuccess(call, new Gson().fromJson(body.string(), successType));
            } else if (response.code() >= 400) {
                onError(call, new Gson().fromJson(body.string(), errorType));
            }

        } catch (Throwable e) {
            e.printStackTrace();
            onException(call, e);
        }
    }
}
