/*
 * Maps keys to Parameter entries and iterates its values in insertion order, as LinkedHashMap
 * keeps them.
 */
package org.simpleframework.xml.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class PropertyMap extends LinkedHashMap<Object, Parameter> implements Iterable<Parameter> {
    public PropertyMap() {
    }

    @Override
    public Iterator<Parameter> iterator() {
        return values().iterator();
    }

    public List<Parameter> valueList() {
        Collection<Parameter> values = values();
        // A non-empty map yields a fresh ArrayList copy the caller may change; an empty one yields
        // the shared immutable empty list, which rejects additions.
        if (!values.isEmpty()) {
            return new ArrayList<Parameter>(values);
        }
        return Collections.emptyList();
    }
}
