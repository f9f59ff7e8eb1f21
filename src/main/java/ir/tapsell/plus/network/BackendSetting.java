package ir.tapsell.plus.network;

import okhttp3.HttpUrl;

/**
 * The one setting that points every backend address at another server: the system property
 * "backend.url" (for example http://127.0.0.1:8080). Unset, each request keeps its own address.
 */
public class BackendSetting {

    public static HttpUrl apply(HttpUrl url) {
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(backend);
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
