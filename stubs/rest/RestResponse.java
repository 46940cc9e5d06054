// Stand-in for the REST client library's Response: the OkHttp response and its converted body,
// null unless the status is 2xx.
package rest;

import okhttp3.Response;

public final class RestResponse<T> {
    public final Response raw;
    public final T body;

    public RestResponse(Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }
}
