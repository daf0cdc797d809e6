/*
 * Turns a response body read from a Reader into a value.
 */
package app.net.http;

import java.io.Reader;

public interface ResponseParser<T> {
    public T parse(Reader reader);
}
