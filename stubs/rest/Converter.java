// Stand-in for the REST client library's Converter: turns a request value into a RequestBody or a
// ResponseBody into a value.
package rest;

import java.io.IOException;

public interface Converter<F, T> {
    T convert(F value) throws IOException;
}
