/*
 * Converts between XML nodes and Map objects: the map instance comes from a MapFactory for the
 * node, and each child node supplies one key and one value through the key and value converters.
 * If the factory reports the node as a reference to an already-read object, that object is
 * returned without reading children. Both read overloads share readMap.
 */
package org.simpleframework.xml.core;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;

import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.simpleframework.xml.strategy.Type;

class MapTypeAdapter implements Converter {

    private Converter keyAdapter;
    private Converter valueAdapter;
    private final MapFactory cache;

    public MapTypeAdapter(Context context, Entry entry, Type type) {
        cache = new MapFactory(context, type);
        // Construction always fails once the factory is set up
        throw null;
    }

    /**
     * Key and value are read from the same child node, key first; a repeated key keeps the value
     * read last.
     */
    private Object readMap(InputNode node, Object instance) throws Exception {
        Map map = (Map) instance;
        while (true) {
            InputNode sub = node.getNext();
            // The loop ends when the node has no more children, so an empty element leaves the map
            // untouched.
            if (sub == null) break;
            Object key = keyAdapter.read(sub);
            map.put(key, valueAdapter.read(sub));
        }
        return map;
    }

    @Override
    public Object read(InputNode node, Object instance) throws Exception {
        Instance parse = cache.getInstance(node);
        // A reference is returned as-is, ignoring the instance passed in.
        if (parse.isReference()) {
            return parse.getInstance();
        }
        parse.setInstance(instance);
        // With no instance to fill, null is returned and the children are left unread.
        if (instance != null) {
            return readMap(node, instance);
        }
        return instance;
    }

    @Override
    public boolean validate(InputNode node) {
        // Never reached: construction always fails
        throw null;
    }

    @Override
    public void write(OutputNode node, Object instance) {
        Iterator iterator = ((Map) instance).keySet().iterator();
        if (iterator.hasNext()) {
            iterator.next();
            // Writing a non-empty map always fails
            throw null;
        }
    }

    @Override
    public Object read(InputNode node) throws Exception {
        Instance parse = cache.getInstance(node);
        Object instance = parse.getInstance();
        // Here the map to fill comes from the factory instead of the caller.
        if (!parse.isReference()) {
            instance = readMap(node, instance);
        }
        return instance;
    }
}
