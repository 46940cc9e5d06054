// Stand-in for the REST client library's executor call adapter: the callback of an adapted call
// runs through the given executor.
package rest;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

public final class ExecutorCallAdapterFactory implements RestClient.CallAdapterFactory {
    private final Executor executor;

    public ExecutorCallAdapterFactory(Executor executor) {
        this.executor = executor;
    }

    @Override
    public <T> Call<T> adapt(Type returnType, Call<T> call) {
        return callback -> call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, RestResponse<T> response) {
                executor.execute(() -> callback.onResponse(c, response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable throwable) {
                executor.execute(() -> callback.onFailure(c, throwable));
            }
        });
    }
}
