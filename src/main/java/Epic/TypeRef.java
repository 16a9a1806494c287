/*
 * Pairs a reflective Type with the Class it erases to, which the constructor works out once
 * through rawTypeOf.
 */
package Epic;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * A type together with its raw class.
 */
public class TypeRef<T> {
    public final Type type;
    public final Class<?> rawType;

    public TypeRef(Type type) {
        this.type = type;
        this.rawType = rawTypeOf(type);
    }

    /**
     * Recurses until it reaches a Class. A generic array T[], with T extends List<String>, becomes
     * List[].class through a zero-length List array. A wildcard or type variable uses its first
     * upper bound, which is Object for ? super X. Any other Type throws IllegalArgumentException.
     */
    private static Class<?> rawTypeOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            return Array.newInstance(rawTypeOf(componentType), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return rawTypeOf(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return rawTypeOf(((TypeVariable<?>) type).getBounds()[0]);
        }
        throw new IllegalArgumentException("Unsupported type: " + type);
    }
}
