package checkout;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import dispatch.KindedFunction;

import okhttp3.MediaType;

import rest.Converter;
import rest.ConverterFactory;
import rest.RestClient;

/**
 * Provides a converter for String types only.
 */
public final class StringConverterFactory extends ConverterFactory {

    static {
        MediaType.Companion companion = MediaType.Companion;
        try {
            companion.get("text/plain");
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public final Converter converterFor(Type type, Annotation[] annotations, RestClient restClient) {
        // Returns null for any other type, so another factory can handle it.
        if (!String.class.equals(type)) {
            return null;
        }

        return new KindedFunction(this, 16);
    }
}
