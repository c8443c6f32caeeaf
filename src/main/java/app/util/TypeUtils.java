package app.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * The type argument at index that {@code type} (a class or a parameterized type) binds for the
     * generic class {@code target} somewhere up its superclass chain. Type variables passed along
     * the way are followed: for {@code Sub extends Mid<User>} and {@code Mid<T> extends Base<T>},
     * Sub's generic superclass with target Base gives User. Object when the argument stays unbound
     * or target is not in the chain.
     */
    public static Type getGenericArgument(Type type, Class<?> target, int index) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        while (type != null) {
            Class<?> raw;
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) type;
                raw = (Class<?>) parameterized.getRawType();
                Type[] args = parameterized.getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    if (raw == target && i == index) {
                        return arg instanceof TypeVariable ? Object.class : arg;
                    }
                    if (i < vars.length) {
                        next.put(vars[i], arg);
                    }
                }
            } else if (type instanceof Class) {
                raw = (Class<?>) type;
            } else {
                break;
            }
            if (raw == target) {
                // Used as a raw type, nothing is bound.
                break;
            }
            bindings = next;
            type = raw.getGenericSuperclass();
        }
        return Object.class;
    }
}
