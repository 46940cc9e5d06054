// Stand-in for the REST client library's Converter.Factory. Each method returns null when the
// factory declines the type.
package rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public abstract class ConverterFactory {
    public Converter<ResponseBody, ?> converterFor(Type type, Annotation[] annotations, RestClient restClient) {
        return null;
    }

    public Converter<?, RequestBody> requestConverterFor(Type type, Annotation[] annotations, RestClient restClient) {
        return null;
    }
}
