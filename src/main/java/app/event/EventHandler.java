/*
 * Callback contract in which handle receives one Event whose payload type is T.
 */
package app.event;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
