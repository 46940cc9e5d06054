// Stand-in for the REST client library's Call: one request, run asynchronously.
package rest;

public interface Call<T> {
    void enqueue(Callback<T> callback);
}
