/*
 * Checks the value semantics of two types. Event payload wrappers and SchedulerConfig objects
 * compare equal, and hash alike, exactly when their contents match. A payload-only event has no
 * code and VERY_LOW priority. A SchedulerConfig rejects a null clock with the message "Null
 * clock".
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.event.Event;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.Map;

import org.junit.Test;

public class DatatransportCopiesTest {

    @Test
    public void eventsOfThePayloadCompareByValue() {
        Event<String> event = Event.ofPayload("ping");

        assertNull(event.code());
        assertEquals(Priority.VERY_LOW, event.priority());
        assertEquals(Event.ofPayload("ping"), event);
        assertEquals(Event.ofPayload("ping").hashCode(), event.hashCode());
        assertNotEquals(Event.ofPayload("pong"), event);
    }

    @Test
    public void schedulerConfigsCompareByClockAndValues() {
        Clock clock = () -> 42L;
        // The same empty ConfigValue instance goes into every map, so equality here depends only
        // on the clock and the map keys.
        SchedulerConfigBase.ConfigValue daily = new SchedulerConfigBase.ConfigValue() { };
        SchedulerConfig config = new SchedulerConfig(clock, Map.of(Priority.DEFAULT, daily));

        assertEquals(new SchedulerConfig(clock, Map.of(Priority.DEFAULT, daily)), config);
        assertEquals(new SchedulerConfig(clock, Map.of(Priority.DEFAULT, daily)).hashCode(), config.hashCode());
        // Only the priority key differs from config, which shows that the map's keys take part in
        // equality.
        assertNotEquals(new SchedulerConfig(clock, Map.of(Priority.HIGHEST, daily)), config);
        // Both arguments are null, yet the message names the clock.
        assertEquals("Null clock", assertThrows(NullPointerException.class, () -> new SchedulerConfig(null, null)).getMessage());
    }
}
