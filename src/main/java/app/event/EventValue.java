/*
 * Concrete Event that stores a code, a payload and a priority, rejects a null payload or priority
 * when built, and compares and hashes by all three.
 */
package app.event;

import com.google.android.datatransport.Priority;

import java.util.Objects;

final class EventValue<T> extends Event<T> {
    private final Integer code;
    private final T payload;
    private final Priority priority;

    /**
     * Code may be null, but payload and priority may not, since equals and hashCode call methods
     * on them without null checks.
     */
    EventValue(Integer num, T t, Priority priority) {
        this.code = num;
        Objects.requireNonNull(t, "Null payload");
        this.payload = t;
        Objects.requireNonNull(priority, "Null priority");
        this.priority = priority;
    }

    @Override
    public Integer code() {
        return this.code;
    }

    @Override
    public T payload() {
        return this.payload;
    }

    @Override
    public Priority priority() {
        return this.priority;
    }

    @Override
    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Matches any Event implementation, not just EventValue, because it compares through the
        // accessors.
        if (obj instanceof Event) {
            Event other = (Event) obj;
            Integer num = this.code;
            if ((num == null ? other.code() == null : num.equals(other.code())) && this.payload.equals(other.payload()) && this.priority.equals(other.priority())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        Integer num = this.code;
        // Folds the three hashes in order using multiplier 1000003, and a null code counts as 0,
        // so the first term is 0 ^ 1000003.
        return (((((num == null ? 0 : num.hashCode()) ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }
}
