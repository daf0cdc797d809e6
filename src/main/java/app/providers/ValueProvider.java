/*
 * Declares provide, which takes a Supplier of T and returns a T.
 */
package app.providers;

public interface ValueProvider {

    public interface Supplier<T> {
        T get();
    }

    public abstract <T> T provide(Supplier<T> supplier);

}
