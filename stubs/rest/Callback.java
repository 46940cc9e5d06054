// Stand-in for the REST client library's Callback: the result of an enqueued Call.
package rest;

public interface Callback<T> {
    void onResponse(Call<T> call, RestResponse<T> response);

    void onFailure(Call<T> call, Throwable throwable);
}
