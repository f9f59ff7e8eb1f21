/*
 * Downloads ad content once per URL into an ads folder under the app's cache directory. A
 * singleton holds it, and the folder comes from the first context it is given. Downloads run
 * asynchronously, and the file is written only when the response succeeds and has a body.
 */
package ir.tapsell.sdk.cache;

import android.content.Context;

import ir.tapsell.plus.network.BackendSetting;
import ir.tapsell.sdk.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the content of CACHED ads on the device: each URL is downloaded once into the app's cache
 * directory (ads/), under a name made of the URL.
 */
public class AdCache {
    private static AdCache instance;
    private final File directory;
    /**
     * When backend.url is set, the interceptor uses BackendSetting to change every request's
     * scheme, host and port before it is sent, keeping its path and query.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(BackendSetting.apply(chain.request().url())).build()))
            .build();

    private AdCache(Context context) {
        directory = new File(context.getCacheDir(), "ads");
    }

    public static synchronized AdCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Names the file after the URL's hashCode in hex; for the URL "a", hashCode is 97 and the name
     * is "61".
     */
    public File getFile(String url) {
        return new File(directory, Integer.toHexString(url.hashCode()));
    }

    public void cache(final String url) {
        final File file = getFile(url);
        // An existing file counts as cached, so the URL is not fetched again.
        if (file.exists()) {
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logWithTag(false, "AdCache", "could not cache " + url + ": " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.logWithTag(false, "AdCache", "could not cache " + url + ": " + response.code());
                    return;
                }
                // Creates the folder at the first write, because the constructor only names it.
                directory.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                }
            }
        });
    }
}
