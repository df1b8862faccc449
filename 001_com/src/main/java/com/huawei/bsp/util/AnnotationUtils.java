package com.huawei.bsp.util;

import java.lang.annotation.Annotation;

/**
 * Finds an annotation on a class, its interfaces or its super classes.
 */
public final class AnnotationUtils {
    private AnnotationUtils() {
    }

    public static <A extends Annotation> A findAnnotation(Object target, Class<A> annotationType) {
        if (target == null) {
            return null;
        }
        return findAnnotation(target.getClass(), annotationType);
    }

    /**
     * Search order: the class itself, then each interface depth first, then up the super class
     * chain; the first match wins. A null super class ends the search.
     */
    public static <A extends Annotation> A findAnnotation(Class<?> clazz, Class<A> annotationType) {
        if (clazz == null || annotationType == null) {
            return null;
        }
        // getAnnotation already includes @Inherited annotations of super classes.
        A annotation = clazz.getAnnotation(annotationType);
        if (annotation != null) {
            return annotation;
        }
        for (Class<?> ifc : clazz.getInterfaces()) {
            annotation = findAnnotation(ifc, annotationType);
            if (annotation != null) {
                return annotation;
            }
        }
        return findAnnotation(clazz.getSuperclass(), annotationType);
    }

    /**
     * Returns the annotation of the given type among the annotations, or null (used by ROA for
     * parameter annotations).
     */
    public static <A extends Annotation> A getAnnotation(Annotation[] annotations, Class<A> annotationType) {
        if (annotations == null) {
            return null;
        }
        for (Annotation annotation : annotations) {
            // The first match in array order wins; annotationType must not be null.
            if (annotationType.isInstance(annotation)) {
                return annotationType.cast(annotation);
            }
        }
        return null;
    }
}
