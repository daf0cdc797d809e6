/*
 * Creates the Label objects that describe how a field or method annotated for Simple XML is read
 * and written, building each by reflection and caching the outcome per accessor and annotation.
 * getAdapter and getAdapters both go through getOrCreate, which consults the cache and otherwise
 * calls createByType. Plain annotations yield one label; the three union annotations yield one
 * label per member annotation, each built from the union plus that member. specFor chooses the
 * label class and constructor shape, and every label created is wrapped in a CacheLabel and handed
 * the shared Format.
 */
package org.simpleframework.xml.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.util.Cache;
import org.simpleframework.xml.util.ConcurrentCache;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Version;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.ElementMapUnion;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.stream.Format;

class AnnotationAdapterFactory {

    /**
     * Pairs a label class with the annotation type its constructor accepts and, for unions only,
     * the member annotation type taken as a third argument.
     */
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
            // Throws NoSuchMethodException if the label class lacks a public constructor of
            // exactly this shape.
            return adapterClass.getConstructor(Contact.class, annotationClass, Format.class);
        }

        private Constructor constructorWithTwo(Class annotationClass, Class extraClass) throws NoSuchMethodException {
            return adapterClass.getConstructor(Contact.class, annotationClass, extraClass, Format.class);
        }

        public Constructor resolveConstructor() throws NoSuchMethodException {
            // A union spec looks for (Contact, union, member, Format), e.g.
            // ElementUnionLabel(Contact, ElementUnion, Element, Format); every other spec looks
            // for (Contact, annotation, Format).
            if (extraClass != null) {
                return constructorWithTwo(annotationClass, extraClass);
            }
            return constructorWithContext(annotationClass);
        }
    }

    /**
     * Holds one LabelGroup per key from newCacheKey, shared by getAdapter and getAdapters so
     * either call fills it for the other.
     */
    private final Cache<LabelGroup> cache = new ConcurrentCache<>();
    /**
     * Passed as the last constructor argument of every label.
     */
    private final Format context;

    public AnnotationAdapterFactory(Format context) {
        this.context = context;
    }

    // Union annotations hold their members in the first declared attribute
    private Annotation[] getAnnotationValues(Annotation annotation) throws IllegalAccessException, InvocationTargetException {
        Class<? extends Annotation> type = annotation.annotationType();
        Method[] methods = type.getDeclaredMethods();
        // An annotation with no attributes gives an empty array, which createList turns into a
        // null group.
        if (methods.length > 0) {
            // The first attribute must return an array of annotations, or the cast fails with
            // ClassCastException.
            return (Annotation[]) methods[0].invoke(annotation);
        }
        return new Annotation[]{};
    }

    private ConstructorSpec specFor(Annotation annotation) throws Exception {
        if (annotation instanceof Element) {
            return new ConstructorSpec(ElementLabel.class, Element.class);
        } else if (annotation instanceof ElementList) {
            return new ConstructorSpec(ElementListLabel.class, ElementList.class);
        } else if (annotation instanceof ElementArray) {
            return new ConstructorSpec(ElementArrayLabel.class, ElementArray.class);
        } else if (annotation instanceof ElementMap) {
            return new ConstructorSpec(ElementMapLabel.class, ElementMap.class);
        } else if (annotation instanceof ElementUnion) {
            return new ConstructorSpec(ElementUnionLabel.class, ElementUnion.class, Element.class);
        } else if (annotation instanceof ElementListUnion) {
            return new ConstructorSpec(ElementListUnionLabel.class, ElementListUnion.class, ElementList.class);
        } else if (annotation instanceof ElementMapUnion) {
            return new ConstructorSpec(ElementMapUnionLabel.class, ElementMapUnion.class, ElementMap.class);
        } else if (annotation instanceof Attribute) {
            return new ConstructorSpec(AttributeLabel.class, Attribute.class);
        } else if (annotation instanceof Text) {
            return new ConstructorSpec(TextLabel.class, Text.class);
        } else if (annotation instanceof Version) {
            return new ConstructorSpec(VersionLabel.class, Version.class);
        }
        // Any other annotation type is rejected, so callers may pass only the ten kinds tested
        // above.
        throw new PersistenceException("Annotation %s not supported", annotation);
    }

    private Constructor constructorFor(Annotation annotation) throws Exception {
        ConstructorSpec spec = specFor(annotation);
        Constructor constructor = spec.resolveConstructor();
        if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
        }
        return constructor;
    }

    private LabelGroup getOrCreate(Contact accessor, Annotation annotation, Object key) throws Exception {
        // A null group from createByType is not stored, so a union with no members is rebuilt on
        // each request.
        LabelGroup value = cache.fetch(key);
        if (value == null) {
            value = createByType(accessor, annotation);
            if (value != null) {
                cache.cache(key, value);
            }
        }
        return value;
    }


    private Object newCacheKey(final Contact accessor, final Annotation annotation) {
        return new LabelKey(accessor, annotation);
    }

    private Label createAdapter(Contact accessor, Annotation annotation, Annotation subAnnotation) throws Exception {
        // The constructor is resolved again for every label, including each member of a union.
        Constructor constructor = constructorFor(annotation);
        // The argument count must match the resolved constructor: a member annotation is passed
        // only for unions, whose spec expects four arguments.
        if (subAnnotation != null) {
            return (Label) constructor.newInstance(accessor, annotation, subAnnotation, context);
        }
        return (Label) constructor.newInstance(accessor, annotation, context);
    }

    private LabelGroup createByType(Contact accessor, Annotation annotation) throws Exception {
        // Only the three union types expand into several labels; everything else, including
        // unsupported types that specFor then rejects, goes through createSingle.
        if (annotation instanceof ElementUnion) {
            return createList(accessor, annotation);
        } else if (annotation instanceof ElementListUnion) {
            return createList(accessor, annotation);
        } else if (annotation instanceof ElementMapUnion) {
            return createList(accessor, annotation);
        }
        return createSingle(accessor, annotation);
    }

    private LabelGroup createSingle(Contact accessor, Annotation annotation) throws Exception {
        Label label = createAdapter(accessor, annotation, null);
        if (label != null) {
            label = new CacheLabel(label);
        }
        return new LabelGroup(label);
    }

    private LabelGroup createList(Contact accessor, Annotation annotation) throws Exception {
        Annotation[] annotations = getAnnotationValues(annotation);
        if (annotations.length > 0) {
            List<Label> list = new LinkedList<Label>();
            for (Annotation a : annotations) {
                // Each member label receives the whole union plus its own member, so a union
                // holding two Element members yields two ElementUnionLabels in the order the array
                // gives them.
                Label label = createAdapter(accessor, annotation, a);
                if (label != null) {
                    label = new CacheLabel(label);
                }
                list.add(label);
            }
            return new LabelGroup(list);
        }
        // No members means no group; getAdapter then returns null and getAdapters an empty list.
        return null;
    }

    public Label getAdapter(Contact accessor, Annotation annotation) throws Exception {
        Object key = newCacheKey(accessor, annotation);
        LabelGroup values = getOrCreate(accessor, annotation, key);
        if (values != null) {
            // Only the group's primary label is returned, even for a union with several members.
            return values.getPrimary();
        }
        return null;
    }

    public List<Label> getAdapters(Contact accessor, Annotation annotation) throws Exception {
        Object key = newCacheKey(accessor, annotation);
        LabelGroup values = getOrCreate(accessor, annotation, key);
        if (values != null) {
            return values.getList();
        }
        return Collections.emptyList();
    }
}
