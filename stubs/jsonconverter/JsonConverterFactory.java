// Stand-in for the REST client library's Gson converter: a @Body value becomes a JSON request body.
package jsonconverter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rest.Converter;
import rest.ConverterFactory;
import rest.RestClient;

public final class JsonConverterFactory extends ConverterFactory {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    public JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestConverterFor(Type type, Annotation[] annotations, RestClient restClient) {
        return value -> RequestBody.create(gson.toJson(value, type), JSON);
    }
}
