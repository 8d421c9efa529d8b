/*
 * Each helper walks the collection once, in iteration order, calling the caller's predicate,
 * function or consumer per element. The lookups stop at the first hit, while filter, map, range
 * and zip always return a new collection. removeIf is the only one that changes its input.
 */
package com.telmetor.baseframework.function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * List helpers in the functional style. A null collection counts as an empty one.
 */
public final class FpUtils {

    private FpUtils() {
    }

    /**
     * Stops at the first match, so the predicate may never run on later elements.
     */
    public static <T> boolean has(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for an empty collection, since no element fails; stops at the first failure.
     */
    public static <T> boolean all(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection != null) {
            for (T t : collection) {
                if (!predicate.test(t)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static <T> int count(Collection<T> collection, Predicate<? super T> predicate) {
        // Every element is tested, so [1, 2, 3, 4] with an "is even" predicate gives 2.
        int count = 0;
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    count++;
                }
            }
        }
        return count;
    }

    public static <T> ArrayList<T> filter(Collection<T> collection, Predicate<? super T> predicate) {
        // A new ArrayList each time, never the input, with the input's order kept.
        ArrayList<T> result = new ArrayList<>();
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /** The elements that pass, in a collection the factory makes. */
    public static <T, C extends Collection<T>> C filter(Collection<T> collection, Predicate<? super T> predicate, Supplier<C> factory) {
        C result = factory.get();
        // The passing elements are gathered into an ArrayList first, then copied in, so a factory
        // that makes a Set drops duplicates.
        result.addAll(filter(collection, predicate));
        return result;
    }

    /**
     * The first element that passes; a null element that passes gives an empty Optional.
     */
    public static <T> Optional<T> findFirst(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    // ofNullable means a null element that passes looks the same as no match at
                    // all.
                    return Optional.ofNullable(t);
                }
            }
        }
        return Optional.empty();
    }

    public static <T> Optional<T> findLast(List<T> list, Predicate<? super T> predicate) {
        if (list != null) {
            // Walks backwards by index; an empty list starts at i = -1 and skips the loop.
            for (int i = list.size() - 1; i >= 0; i--) {
                T t = list.get(i);
                if (predicate.test(t)) {
                    return Optional.ofNullable(t);
                }
            }
        }
        return Optional.empty();
    }

    public static <T> void forEach(Collection<T> collection, Consumer<? super T> consumer) {
        if (collection != null) {
            for (T t : collection) {
                consumer.accept(t);
            }
        }
    }

    /**
     * The index of the first element that passes, or -1.
     */
    public static <T> int indexOf(List<T> list, Predicate<? super T> predicate) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (predicate.test(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static <T, R> ArrayList<R> map(Collection<T> collection, Function<? super T, ? extends R> function) {
        // Uses ArrayList::new as the factory, so the result keeps the input's order.
        return map(collection, function, ArrayList::new);
    }

    public static <T, R, C extends Collection<R>> C map(Collection<T> collection, Function<? super T, ? extends R> function,
                                                       Supplier<C> factory) {
        C result = factory.get();
        if (collection != null) {
            for (T t : collection) {
                // Results are added as they come, nulls included, so a list factory gives one
                // output per input.
                result.add(function.apply(t));
            }
        }
        return result;
    }

    /**
     * 0, 1, ... count - 1.
     */
    public static List<Integer> range(int count) {
        List<Integer> result = new ArrayList<>();
        // range(3) is [0, 1, 2]; a count of zero or less gives an empty list.
        for (int i = 0; i < count; i++) {
            result.add(i);
        }
        return result;
    }

    /**
     * Removes every element that passes; true when any was removed.
     */
    public static <T> boolean removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        boolean removed = false;
        if (collection != null) {
            Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (predicate.test(iterator.next())) {
                    // Removing through the iterator avoids ConcurrentModificationException. The
                    // collection must support Iterator.remove.
                    iterator.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Pairs the elements at the same index; the shorter list sets the length.
     */
    public static <A, B> List<Pair<A, B>> zip(List<A> first, List<B> second) {
        List<Pair<A, B>> result = new ArrayList<>();
        if (first != null && second != null) {
            // Lists of sizes 3 and 5 give 3 pairs.
            int size = Math.min(first.size(), second.size());
            for (int i = 0; i < size; i++) {
                result.add(new Pair<>(first.get(i), second.get(i)));
            }
        }
        return result;
    }
}
