/*
 * Supplies Retrofit with a response converter for String return types only. The static block
 * parses a plain-text media type and ignores any parse error.
 */
package checkout;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import dispatch.KindedFunction;

import okhttp3.MediaType;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class StringConverterFactory extends Converter.Factory {

    static {
        try {
            MediaType.get("text/plain");
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public final Converter responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so the next factory
        // is tried.
        if (!String.class.equals(type)) {
            return null;
        }

        // The converter is a KindedFunction bound to this factory with kind 16.
        return new KindedFunction(this, 16);
    }
}
