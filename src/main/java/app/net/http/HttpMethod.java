/*
 * Models the four HTTP verbs as singleton subclasses of one abstract type, so methods are compared
 * by identity and turned into their wire names by toString.
 */
package app.net.http;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class HttpMethod {
    private HttpMethod() {
    }

    /**
     * Public route to the private constructor; the argument is unused and each singleton passes
     * null.
     */
    public HttpMethod(DefaultConstructorMarker marker) {
        this();
    }

    @Override
    public String toString() {
        // Each branch compares against one singleton's INSTANCE; an instance of any other subclass
        // reaches the final else and throws NoWhenBranchMatchedException.
        String string;
        if (Intrinsics.areEqual(this, GetMethod.INSTANCE)) {
            string = "GET";
        } else if (Intrinsics.areEqual(this, PostMethod.INSTANCE)) {
            string = "POST";
        } else if (Intrinsics.areEqual(this, PatchMethod.INSTANCE)) {
            string = "PATCH";
        } else if (Intrinsics.areEqual(this, DeleteMethod.INSTANCE)) {
            string = "DELETE";
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return string;
    }

    public static final class PostMethod
    extends HttpMethod {
        /**
         * The one shared instance, created when the class loads.
         */
        public static final PostMethod INSTANCE = new PostMethod();

        private PostMethod() {
            super(null);
        }
    }

    public static final class PatchMethod
    extends HttpMethod {
        public static final PatchMethod INSTANCE = new PatchMethod();

        private PatchMethod() {
            super(null);
        }
    }

    public static final class GetMethod
    extends HttpMethod {
        public static final GetMethod INSTANCE = new GetMethod();

        private GetMethod() {
            super(null);
        }
    }

    public static final class DeleteMethod
    extends HttpMethod {
        public static final DeleteMethod INSTANCE = new DeleteMethod();

        private DeleteMethod() {
            super(null);
        }
    }
}
