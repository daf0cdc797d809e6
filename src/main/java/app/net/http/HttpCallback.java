/*
 * Maps an HTTP outcome to a result: a successful body reader, a thrown failure, or an error status
 * with its headers.
 */
package app.net.http;

import java.io.Reader;
import java.util.List;
import java.util.Map;

public interface HttpCallback<T> {
    public T onSuccess(int statusCode, Reader reader);

    public T onFailure(Throwable error);

    public T onErrorResponse(int statusCode, String message, Map<String, ? extends List<String>> headers);
}
