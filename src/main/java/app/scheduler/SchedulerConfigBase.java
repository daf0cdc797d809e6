package app.scheduler;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.Map;

/**
 * A scheduler configuration: the clock it runs on and the scheduling values of each priority.
 */
abstract class SchedulerConfigBase {

    /**
     * Implementations supply both values; this base adds no behavior, and ConfigValue carries no
     * methods of its own.
     */
    abstract Clock clock();

    abstract Map<Priority, ConfigValue> values();

    /** The scheduling values of one priority; a configuration only holds and compares them. */
    interface ConfigValue {
    }
}
