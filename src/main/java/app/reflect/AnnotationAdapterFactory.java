package app.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import cache.Cache;
import cache.HashCache;
import mapping.Content;
import mapping.Property;
import mapping.Revision;
import mapping.Value;
import mapping.ValueArray;
import mapping.ValueList;
import mapping.ValueListUnion;
import mapping.ValueMap;
import mapping.ValueMapUnion;
import mapping.ValueUnion;
import node.NodeSettings;

class AnnotationAdapterFactory {

    private static class ConstructorSpec {
        private final Class annotationClass;
        private final Class adapterClass;
        private final Class extraClass;

        public ConstructorSpec(Class adapterClass, Class annotationClass) {
            this(adapterClass, annotationClass, null);
        }

        public ConstructorSpec(Class adapterClass, Class annotationClass, Class extraClass) {
            this.extraClass = extraClass;
            this.annotationClass = annotationClass;
            this.adapterClass = adapterClass;
        }

        private Constructor constructorWithContext(Class annotationClass) throws NoSuchMethodException {
            return adapterClass.getConstructor(Accessor.class, annotationClass, NodeSettings.class);
        }

        private Constructor constructorWithTwo(Class annotationClass, Class extraClass) throws NoSuchMethodException {
            return adapterClass.getConstructor(Accessor.class, annotationClass, extraClass, NodeSettings.class);
        }

        public Constructor resolveConstructor() throws NoSuchMethodException {
            if (extraClass != null) {
                return constructorWithTwo(annotationClass, extraClass);
            }
            return constructorWithContext(annotationClass);
        }
    }

    private final Cache<AdapterGroup> cache = new HashCache<>();
    private final NodeSettings context;

    public AnnotationAdapterFactory(NodeSettings context) {
        this.context = context;
    }

    // Union annotations hold their members in the first declared attribute
    private Annotation[] getAnnotationValues(Annotation annotation) throws IllegalAccessException, InvocationTargetException {
        Class<? extends Annotation> type = annotation.annotationType();
        Method[] methods = type.getDeclaredMethods();
        if (methods.length > 0) {
            return (Annotation[]) methods[0].invoke(annotation);
        }
        return new Annotation[]{};
    }

    private ConstructorSpec specFor(Annotation annotation) throws ReflectionException {
        if (annotation instanceof Value) {
            return new ConstructorSpec(ValueAdapter.class, Value.class);
        } else if (annotation instanceof ValueList) {
            return new ConstructorSpec(ValueListAdapter.class, ValueList.class);
        } else if (annotation instanceof ValueArray) {
            return new ConstructorSpec(ValueArrayAdapter.class, ValueArray.class);
        } else if (annotation instanceof ValueMap) {
            return new ConstructorSpec(ValueMapAdapter.class, ValueMap.class);
        } else if (annotation instanceof ValueUnion) {
            return new ConstructorSpec(ValueUnionAdapter.class, ValueUnion.class, Value.class);
        } else if (annotation instanceof ValueListUnion) {
            return new ConstructorSpec(ValueListUnionAdapter.class, ValueListUnion.class, ValueList.class);
        } else if (annotation instanceof ValueMapUnion) {
            return new ConstructorSpec(ValueMapUnionAdapter.class, ValueMapUnion.class, ValueMap.class);
        } else if (annotation instanceof Property) {
            return new ConstructorSpec(PropertyAdapter.class, Property.class);
        } else if (annotation instanceof Content) {
            return new ConstructorSpec(ContentAdapter.class, Content.class);
        } else if (annotation instanceof Revision) {
            return new ConstructorSpec(RevisionAdapter.class, Revision.class);
        }
        throw new ReflectionException("Annotation %s not supported", annotation);
    }

    private Constructor constructorFor(Annotation annotation) throws ReflectionException, NoSuchMethodException {
        ConstructorSpec spec = specFor(annotation);
        Constructor constructor = spec.resolveConstructor();
        if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
        }
        return constructor;
    }

    private AdapterGroup getOrCreate(Accessor accessor, Annotation annotation, Object key) throws ReflectionException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AdapterGroup value = cache.fetch(key);
        if (value == null) {
            value = createByType(accessor, annotation);
            if (value != null) {
                cache.store(key, value);
            }
        }
        return value;
    }


    private Object newCacheKey(final Accessor accessor, final Annotation annotation) {
        return new AdapterKey(accessor, annotation);
    }

    private Adapter createAdapter(Accessor accessor, Annotation annotation, Annotation subAnnotation) throws ReflectionException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = constructorFor(annotation);
        if (subAnnotation != null) {
            return (Adapter) constructor.newInstance(accessor, annotation, subAnnotation, context);
        }
        return (Adapter) constructor.newInstance(accessor, annotation, context);
    }

    private AdapterGroup createByType(Accessor accessor, Annotation annotation) throws ReflectionException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (annotation instanceof ValueUnion) {
            return createList(accessor, annotation);
        } else if (annotation instanceof ValueListUnion) {
            return createList(accessor, annotation);
        } else if (annotation instanceof ValueMapUnion) {
            return createList(accessor, annotation);
        }
        return createSingle(accessor, annotation);
    }

    private AdapterGroup createSingle(Accessor accessor, Annotation annotation) throws ReflectionException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Adapter praseType = createAdapter(accessor, annotation, null);
        if (praseType != null) {
            praseType = new CachedAdapter(praseType);
        }
        return new AdapterGroup(praseType);
    }

    private AdapterGroup createList(Accessor accessor, Annotation annotation) throws ReflectionException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Annotation[] annotations = getAnnotationValues(annotation);
        if (annotations.length > 0) {
            List<Adapter> list = new LinkedList<Adapter>();
            for (Annotation a : annotations) {
                Adapter praseType = createAdapter(accessor, annotation, a);
                if (praseType != null) {
                    praseType = new CachedAdapter(praseType);
                }
                list.add(praseType);
            }
            return new AdapterGroup(list);
        }
        return null;
    }

    public Adapter getAdapter(Accessor accessor, Annotation annotation) throws ReflectionException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object key = newCacheKey(accessor, annotation);
        AdapterGroup values = getOrCreate(accessor, annotation, key);
        if (values != null) {
            return values.getPrimary();
        }
        return null;
    }

    public List<Adapter> getAdapters(Accessor accessor, Annotation annotation) throws ReflectionException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object key = newCacheKey(accessor, annotation);
        AdapterGroup values = getOrCreate(accessor, annotation, key);
        if (values != null) {
            return values.getAll();
        }
        return Collections.emptyList();
    }
}
