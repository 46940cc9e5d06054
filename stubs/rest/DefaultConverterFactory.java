// Stand-in for the REST client library's built-in converters: a ResponseBody is handed on as is,
// read into memory so that it outlives the connection.
package rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public final class DefaultConverterFactory extends ConverterFactory {
    @Override
    public Converter<ResponseBody, ?> converterFor(Type type, Annotation[] annotations, RestClient restClient) {
        if (type != ResponseBody.class) {
            return null;
        }
        return body -> ResponseBody.create(body.contentType(), body.bytes());
    }
}
