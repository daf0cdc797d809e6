package app.reflect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class PropertyMap extends LinkedHashMap<Object, Argument> implements Iterable<Argument> {
    public PropertyMap() {
    }

    @Override
    public Iterator<Argument> iterator() {
        return values().iterator();
    }

    public List<Argument> valueList() {
        Collection<Argument> values = values();
        if (!values.isEmpty()) {
            return new ArrayList<Argument>(values);
        }
        return Collections.emptyList();
    }
}
