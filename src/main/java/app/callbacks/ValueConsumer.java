/*
 * Single-method callback that takes one value of type T and returns nothing.
 */
package app.callbacks;

public interface ValueConsumer<T> {

    void apply(T value);

}
