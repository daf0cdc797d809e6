/*
 * Receives either a result of type T or an error of a ChainedException subtype.
 */
package app.callbacks;

import app.common.error.ChainedException;

public interface Callback<T, U extends ChainedException> {
    void onResult(T result);
    void onError(U e);
}
