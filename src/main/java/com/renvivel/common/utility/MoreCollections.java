/*
 * Static helpers that treat a null collection, map or array as empty, and a single shared set that
 * stands for no restriction: every membership test answers yes, but the set can't be counted or
 * walked.
 */
package com.renvivel.common.utility;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-tolerant collection helpers: a null collection counts as empty.
 */
public final class MoreCollections {
    private MoreCollections() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <E> List<E> nullToEmpty(List<E> list) {
        return list == null ? Collections.<E>emptyList() : list;
    }

    public static <E> Set<E> nullToEmpty(Set<E> set) {
        return set == null ? Collections.<E>emptySet() : set;
    }

    public static <K, V> Map<K, V> nullToEmpty(Map<K, V> map) {
        return map == null ? Collections.<K, V>emptyMap() : map;
    }

    /**
     * A set for which contains(Object) is always true, standing for "no restriction". It can't be
     * enumerated: size() and iterator() throw UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    public static <E> Set<E> getContainsAllSet() {
        // One instance serves every element type. The unchecked cast holds because contains
        // accepts any Object, and the set never hands out elements. AbstractCollection's add
        // throws, so nothing can be stored in it either.
        return (Set<E>) ContainsAllSet.INSTANCE;
    }

    /**
     * AbstractSet's equals calls size() and its hashCode iterates, so comparing or hashing this
     * set throws too. Only contains, isEmpty and toString can be used.
     */
    private static final class ContainsAllSet extends AbstractSet<Object> {
        static final ContainsAllSet INSTANCE = new ContainsAllSet();

        @Override
        public boolean contains(Object o) {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // Must agree with contains: a set that holds everything is never empty.
            // AbstractCollection's own isEmpty would call size() and throw.
            return false;
        }

        @Override
        public Iterator<Object> iterator() {
            throw new UnsupportedOperationException("A set that contains everything can't be enumerated.");
        }

        @Override
        public int size() {
            throw new UnsupportedOperationException("A set that contains everything can't be counted.");
        }

        @Override
        public String toString() {
            return "[*]";
        }
    }
}
