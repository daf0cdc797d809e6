/*
 * Chainable parameter and header setters, then execute delivers a typed result or a
 * ChainedException subtype to a Callback.
 */
package app.net.http;

import app.callbacks.Callback;
import app.common.error.ChainedException;

import java.util.Map;

public interface RequestBuilder<T, U extends ChainedException> {
    public RequestBuilder<T, U> withParam(String key, String value);

    public RequestBuilder<T, U> withHeaders(Map<String, String> headers);

    public void execute(Callback<T, U> callback);
}
