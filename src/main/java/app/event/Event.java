/*
 * Immutable event with an optional code, a required payload and a priority, implemented by
 * EventValue.
 */
package app.event;

import com.google.android.datatransport.Priority;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {
    public abstract Integer code();

    public abstract T payload();

    public abstract Priority priority();

    /**
     * The result has a null code and VERY_LOW priority.
     */
    public static <T> Event<T> ofPayload(T payload) {
        return new EventValue<>(null, payload, Priority.VERY_LOW);
    }
}
