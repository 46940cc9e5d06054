// Stand-in for the REST client library's client (its Retrofit-like core), on OkHttp: create()
// returns a checkout.PaymentApi whose methods POST to the base URL as their annotations say.
package rest;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.List;
import java.util.function.Function;

import checkout.PaymentApi;

import http.Body;
import http.FormEncoded;
import http.FormField;
import http.Post;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RestClient {
    /** Wraps a call for a method's return type, or hands it on unchanged to decline. */
    public interface CallAdapterFactory {
        <T> Call<T> adapt(Type returnType, Call<T> call);
    }

    private final OkHttpClient client;
    private final HttpUrl baseUrl;
    private final List<ConverterFactory> converterFactories;
    private final List<CallAdapterFactory> callAdapterFactories;

    public RestClient(OkHttpClient client, HttpUrl baseUrl, List<ConverterFactory> converterFactories, List<CallAdapterFactory> callAdapterFactories) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.converterFactories = converterFactories;
        this.callAdapterFactories = callAdapterFactories;
    }

    public PaymentApi create() {
        return (PaymentApi) Proxy.newProxyInstance(PaymentApi.class.getClassLoader(), new Class<?>[]{PaymentApi.class},
                (proxy, method, args) -> call(method, args));
    }

    private Call<Object> call(Method method, Object[] args) throws IOException {
        Type returnType = method.getGenericReturnType();
        Type bodyType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        Converter<ResponseBody, ?> converter = firstConverter(bodyType, "", factory -> factory.converterFor(bodyType, method.getAnnotations(), this));
        Call<Object> call = new OkHttpCall(client.newCall(request(method, args)), converter);
        for (CallAdapterFactory factory : callAdapterFactories) {
            call = factory.adapt(returnType, call);
        }
        return call;
    }

    @SuppressWarnings("unchecked")
    private Request request(Method method, Object[] args) throws IOException {
        FormBody.Builder form = method.isAnnotationPresent(FormEncoded.class) ? new FormBody.Builder() : null;
        RequestBody body = null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof FormField) {
                    form.add(((FormField) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof Body) {
                    Type type = method.getGenericParameterTypes()[i];
                    Annotation[] annotations = parameterAnnotations[i];
                    body = ((Converter<Object, RequestBody>) firstConverter(type, "request ", factory -> factory.requestConverterFor(type, annotations, this))).convert(args[i]);
                }
            }
        }
        HttpUrl url = baseUrl.resolve(method.getAnnotation(Post.class).value());
        return new Request.Builder().url(url).post(form != null ? form.build() : body).build();
    }

    /** The first factory's converter in list order; a factory declines with null. */
    private <C> C firstConverter(Type type, String kind, Function<ConverterFactory, C> lookup) {
        for (ConverterFactory factory : converterFactories) {
            C converter = lookup.apply(factory);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("No " + kind + "converter for " + type);
    }

    /** Runs on OkHttp's enqueue; a 2xx body is converted, any other status gives a null body. */
    private static final class OkHttpCall implements Call<Object> {
        private final okhttp3.Call rawCall;
        private final Converter<ResponseBody, ?> converter;

        OkHttpCall(okhttp3.Call rawCall, Converter<ResponseBody, ?> converter) {
            this.rawCall = rawCall;
            this.converter = converter;
        }

        @Override
        public void enqueue(Callback<Object> callback) {
            rawCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.onFailure(OkHttpCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    Object body;
                    try (ResponseBody responseBody = response.body()) {
                        body = response.isSuccessful() ? converter.convert(responseBody) : null;
                    } catch (Throwable throwable) {
                        callback.onFailure(OkHttpCall.this, throwable);
                        return;
                    }
                    callback.onResponse(OkHttpCall.this, new RestResponse<>(response, body));
                }
            });
        }
    }
}
