/*
 * Unchecked exception that carries a message and a cause, both handed to RuntimeException. A null
 * message is rejected by checkNotNullParameter after the superclass has already stored it.
 */
package app.common.error;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ChainedException extends RuntimeException {
    public static final Companion companion = new Companion(null);

    public ChainedException(String message, Throwable throwable) {
        super(message, throwable);
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
