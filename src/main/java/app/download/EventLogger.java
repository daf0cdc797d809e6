package app.download;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Singleton that forwards events to Log.d. It is reached through getInstance() or
 * COMPANION.getInstance().
 */
public final class EventLogger {
    public static final Companion COMPANION = new Companion((DefaultConstructorMarker) null);
    private static final EventLogger INSTANCE = new EventLogger();

    // Prevent direct instantiation
    private EventLogger() {}

    /**
     * Logs an event as a debug message.
     * @param tag The tag for the log message.
     * @param eventName The name of the event.
     * @param eventText The text of the event.
     */
    public final void logEvent(String tag, String eventName, String eventText) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(eventText, "eventText");
        // Joins the name and text with " - ", so "Start" and "Item 1" are logged as "Start - Item
        // 1".
        logDebug(tag, new StringBuilder().append(eventName).append(" - ").append(eventText).toString());
    }

    /**
     * Logs a debug message.
     * @param tag The tag for the log message.
     * @param message The message to log.
     */
    public final void logDebug(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d(tag,  message);
    }

    /**
     * Gives callers the single shared instance, because the constructor is private.
     */
    public static final EventLogger getInstance() {
        return EventLogger.INSTANCE;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final EventLogger getInstance() {
            return EventLogger.getInstance();
        }
    }
}
