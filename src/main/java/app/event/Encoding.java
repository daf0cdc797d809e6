/*
 * Wraps a non-null name as a value object that is built only through of(), with equality and hash
 * depending solely on that name.
 */
package app.event;

import java.util.Objects;

public final class Encoding {
    private final String name;

    private Encoding(String str) {
        Objects.requireNonNull(str, "name is null");
        this.name = str;
    }

    public static Encoding of(String str) {
        return new Encoding(str);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        // Separate instances with the same name are equal, so of("json").equals(of("json")) is
        // true.
        return this.name.equals(((Encoding) obj).name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + this.name + "\"}";
    }
}
