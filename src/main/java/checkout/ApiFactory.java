package checkout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import jsonconverter.JsonConverterFactory;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import rest.DefaultConverterFactory;
import rest.ExecutorCallAdapterFactory;
import rest.ExtraCallAdapterFactory;
import rest.ExtraConverterFactory;
import rest.RestClient;
import rest.RestPlatform;

/**
 * Builds a separate OkHttpClient and RestClient on every call.
 */
public abstract class ApiFactory {
    public static RestClient createApi(String baseUrl) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(unit, "unit");
        // The connect and read timeouts are both 60 seconds.
        clientBuilder.connectTimeout(60, unit);
        clientBuilder.readTimeout(60, unit);
        OkHttpClient okHttpClient = new OkHttpClient(clientBuilder);
        RestPlatform platform = RestPlatform.current;
        List converterFactories = new ArrayList();

        List callAdapterFactories = new ArrayList();

        Objects.requireNonNull(baseUrl, "baseUrl == null");
        HttpUrl build = HttpUrl.get(baseUrl);
        List segments = build.pathSegments();
        // The base URL's last path segment must be empty, so it must end in "/". Example:
        // "…/webservice/" passes and "…/webservice" throws. Without the slash, relative endpoint
        // paths would replace the last segment.
        if (!"".equals(segments.get(segments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + build);
        }
        // The String factory is listed before the JSON factory.
        converterFactories.add(new StringConverterFactory());
        Gson gson = new Gson();
        converterFactories.add(new JsonConverterFactory(gson));
        Executor executor = platform.callbackExecutor();
        List adapterFactories = new ArrayList();
        adapterFactories.addAll(callAdapterFactories);
        ExecutorCallAdapterFactory executorCallAdapterFactory = new ExecutorCallAdapterFactory(executor);

        boolean hasExtras = platform.supportsExtras;
        // When extras are supported, the extras adapter comes before the executor adapter. The
        // executor adapter is always present and always last.
        adapterFactories.addAll(hasExtras ? Arrays.asList(ExtraCallAdapterFactory.INSTANCE, executorCallAdapterFactory) : Collections.singletonList(executorCallAdapterFactory));
        // The capacity equals the final size. For example, 2 custom factories, 1 default and 1
        // extra give 4.
        List allConverterFactories = new ArrayList(converterFactories.size() + 1 + (hasExtras ? 1 : 0));
        // The default converter always comes first and the extras converter last.
        allConverterFactories.add(new DefaultConverterFactory());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(hasExtras ? Collections.singletonList(ExtraConverterFactory.INSTANCE) : Collections.emptyList());

        // Both lists are wrapped unmodifiable, so the order fixed here cannot change later.
        RestClient restClient = new RestClient(okHttpClient, build, Collections.unmodifiableList(allConverterFactories), Collections.unmodifiableList(adapterFactories));
        return restClient;
    }
}
