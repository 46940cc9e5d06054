/*
 * Builds a fresh OkHttpClient and Retrofit instance on each call, so no connection pool or
 * converter state is shared between calls. Both timeouts are set on the client builder, and the
 * base URL is validated before the Retrofit builder runs. Response bodies go to the string
 * converter first and to Gson otherwise, and callbacks are delivered through the main-looper
 * executor.
 */
package checkout;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a separate OkHttpClient and Retrofit on every call.
 */
public abstract class ApiFactory {
    public static Retrofit createApi(String baseUrl) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // The connect and read timeouts are both 60 seconds.
        clientBuilder.connectTimeout(60, unit);
        clientBuilder.readTimeout(60, unit);
        OkHttpClient okHttpClient = new OkHttpClient(clientBuilder);
        // Callbacks run on the main thread, as on Android by default.
        Executor executor = new Handler(Looper.getMainLooper())::post;

        // HttpUrl.get throws IllegalArgumentException for a malformed URL, so a bad base URL fails
        // here before any request is made.
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        HttpUrl httpUrl = HttpUrl.get(baseUrl);
        List<String> segments = httpUrl.pathSegments();
        if (!"".equals(segments.get(segments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }
        Gson gson = new Gson();
        // Retrofit asks converter factories in the order they were added, so String responses go
        // to StringConverterFactory and every other type falls through to Gson.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(httpUrl)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(executor)
                .build();
    }
}
