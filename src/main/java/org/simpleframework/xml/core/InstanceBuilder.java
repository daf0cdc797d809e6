/*
 * Collects the Parameter entries that belong to one constructor, keyed and kept in insertion order
 * in a PropertyMap, and invokes that constructor to build an object. Callers fill entries with
 * putEntry or addEntry, look them up by key, and pass the arguments themselves to newInstance;
 * copy gives a separate builder with the same constructor, type and entries.
 */
package org.simpleframework.xml.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

class InstanceBuilder implements Iterable<Parameter> {
    private final PropertyMap entries = new PropertyMap();
    private final Constructor constructor;
    private final Class type;

    /**
     * Copies the constructor and type only; entries start empty, which copy then refills.
     */
    public InstanceBuilder(final InstanceBuilder builder) {
        this(builder.constructor, builder.type);
    }

    public InstanceBuilder(final Constructor constructor) {
        // The built type defaults to the class that declares the constructor.
        this(constructor, constructor.getDeclaringClass());
    }

    public InstanceBuilder(final Constructor constructor, final Class type) {
        this.constructor = constructor;
        this.type = type;
    }

    public List<Parameter> getValues() {
        return entries.valueList();
    }

    public Class getType() {
        return type;
    }

    public void putEntry(final Object key, final Parameter entry) {
        entries.put(key, entry);
    }

    public void addEntry(final Parameter entry) {
        Object key = entry.getKey();
        // Entries without a key are dropped rather than stored under null.
        if (key != null) {
            entries.put(key, entry);
        }
    }

    public boolean contains(final Object key) {
        return entries.containsKey(key);
    }

    public InstanceBuilder copy() {
        InstanceBuilder builder = new InstanceBuilder(this);
        // Entries are re-added by their own getKey, so one stored by putEntry under another key
        // lands under its own key in the copy, and null-key ones are left out.
        for (Parameter entry : this) {
            builder.addEntry(entry);
        }
        return builder;
    }

    @Override
    public Iterator<Parameter> iterator() {
        return entries.iterator();
    }

    /**
     * The stored entries are not consulted: args must already match the constructor's parameters
     * in order and type.
     */
    public Object newInstance(final Object[] args) throws IllegalAccessException, java.lang.InstantiationException, InvocationTargetException {
        if (!constructor.isAccessible()) constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    public Parameter getEntry(final Object key) {
        return entries.get(key);
    }

    public int size() {
        return entries.size();
    }


    @Override
    public String toString() {
        return constructor.toString();
    }
}
