package app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

class InstanceBuilder implements Iterable<Argument> {
    private final PropertyMap entries = new PropertyMap();
    private final Constructor constructor;
    private final Class type;

    public InstanceBuilder(final InstanceBuilder builder) {
        this(builder.constructor, builder.type);
    }

    public InstanceBuilder(final Constructor constructor) {
        this(constructor, constructor.getDeclaringClass());
    }

    public InstanceBuilder(final Constructor constructor, final Class type) {
        this.constructor = constructor;
        this.type = type;
    }

    public List<Argument> getValues() {
        return entries.valueList();
    }

    public Class getType() {
        return type;
    }

    public void putEntry(final Object key, final Argument entry) {
        entries.put(key, entry);
    }

    public void addEntry(final Argument entry) {
        Object key = entry.getKey();
        if (key != null) {
            entries.put(key, entry);
        }
    }

    public boolean contains(final Object key) {
        return entries.containsKey(key);
    }

    public InstanceBuilder copy() {
        InstanceBuilder builder = new InstanceBuilder(this);
        for (Argument entry : this) {
            builder.addEntry(entry);
        }
        return builder;
    }

    @Override
    public Iterator<Argument> iterator() {
        return entries.iterator();
    }

    public Object newInstance(final Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (!constructor.isAccessible()) constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    public Argument getEntry(final Object key) {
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
