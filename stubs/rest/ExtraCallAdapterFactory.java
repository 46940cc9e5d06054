// Stand-in for the REST client library's call adapter for Java 8 types. No call of this project
// returns such a type, so it declines: the call is handed on unchanged.
package rest;

import java.lang.reflect.Type;

public final class ExtraCallAdapterFactory implements RestClient.CallAdapterFactory {
    public static final ExtraCallAdapterFactory INSTANCE = new ExtraCallAdapterFactory();

    @Override
    public <T> Call<T> adapt(Type returnType, Call<T> call) {
        return call;
    }
}
