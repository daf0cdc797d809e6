/*
 * Holds the details of one catalogue entry in final fields and supports Java serialization. That
 * works only if the list and maps passed in, and their contents, are serializable too. The
 * constructor stores its arguments exactly as given, with no copies or null checks. getMetadata
 * returns a new map, or an empty map when none was given, so callers never get null and cannot
 * change the stored map through it. The other getters return stored values directly, and several
 * fields have no getter.
 */
package app.payload;

import kotlin.collections.MapsKt;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class CatalogueDetails implements Serializable {

    private final String id;
    private final String name;
    private final String description;
    private final String url;
    private final String locale;
    private final Boolean free;
    private final String category;
    private final Date date;
    private final List<Object> tags;
    private final Map<String, Object> metadata;
    private final Map<String, Object> extras;
    private final Map<String, Object> params;
    private final String source;

    public CatalogueDetails(final String id,
        final String name,
        final String description,
        final String url,
        final String locale,
        final Boolean free,
        final String category,
        final Date date,
        final List<Object> tags,
        final Map<String, ? extends Object> metadata,
        final Map<String, ? extends Object> extras,
        final Map<String, ? extends Object> params,
        final String source) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.locale = locale;
        this.free = free;
        this.category = category;
        this.date = date;
        this.tags = tags;
        // The unchecked casts only widen the wildcard types; nothing is copied, so each field
        // shares the caller's map and later changes to that map show through.
        this.metadata = (Map<String, Object>) metadata;
        this.extras = (Map<String, Object>) extras;
        this.params = (Map<String, Object>) params;
        this.source = source;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final Map<String, Object> getMetadata() {
        if (this.metadata != null) {
            // Kotlin's toMap builds a new read-only map, which is a snapshot of the metadata at
            // the time of the call.
            Map tempMetadata = MapsKt.toMap(this.metadata);
            if (tempMetadata != null) {
                return tempMetadata;
            }
        }

        // Reached when no metadata was given.
        return MapsKt.emptyMap();
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }
}
