package dispatch;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * A converter whose behaviour is chosen by kind. Kind 16 (StringConverterFactory's) reads a
 * response body as a String.
 */
public final class KindedFunction implements Converter {

    public final Object owner;
    public final int kind;

    public KindedFunction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        return ((ResponseBody) value).string();
    }
}
