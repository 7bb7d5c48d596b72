/* Stand-in for the Paper server API: the value types a persistent data container stores. */
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = () -> String.class;
    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;
    PersistentDataType<Float, Float> FLOAT = () -> Float.class;

    Class<C> getComplexType();
}
