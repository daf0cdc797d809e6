/*
 * Immutable value that pairs a Clock with a map of ConfigValue entries keyed by Priority, exposed
 * through the accessors of SchedulerConfigBase. The constructor throws NullPointerException for a
 * null clock or a null map, so the other methods can dereference both fields directly.
 */
package app.scheduler;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;
import java.util.Map;

final class SchedulerConfig extends SchedulerConfigBase {

    private final Clock clock;
    private final Map<Priority, SchedulerConfigBase.ConfigValue> values;

    SchedulerConfig(Clock clock, Map<Priority, SchedulerConfigBase.ConfigValue> values) {
        if (clock != null) {
            this.clock = clock;
            if (values != null) {
                this.values = values;
            } else {
                throw new NullPointerException("Null values");
            }
        } else {
            throw new NullPointerException("Null clock");
        }
    }

    @Override
    Clock clock() {
        return clock;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality holds against any SchedulerConfigBase whose clock and values are equal, read
        // through its accessors rather than its fields.
        if (o instanceof SchedulerConfigBase) {
            SchedulerConfigBase that = (SchedulerConfigBase) o;
            return this.clock.equals(that.clock()) && this.values.equals(that.values());
        }
        return false;
    }

    @Override
    Map<Priority, SchedulerConfigBase.ConfigValue> values() {
        return values;
    }

    @Override
    public int hashCode() {
        // Combines the clock and values hashes using the multiplier 1000003, over the same two
        // fields that equals compares.
        int h = (clock.hashCode() ^ 1000003) * 1000003;
        return values.hashCode() ^ h;
    }

    @Override
    public String toString() {
        return "SchedulerConfig{clock=" + clock + ", values=" + values + "}";
    }
}
