/*
 * Map helpers: a capacity calculation for hash maps meant to hold an expected number of entries,
 * and builders of single-entry immutable maps from a pair or from the first entry of another map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

import kotlin.PublishedApi;

import org.jetbrains.annotations.NotNull;

public class MapSupport extends MapSupportBase {
    @PublishedApi
    public static final int mapCapacity(int expectedSize) {
        // Negative sizes are returned unchanged.
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                // Sizes 0 to 2 just add one, so 2 becomes 3.
                expectedSize++;
            } else if (expectedSize < 1073741824) {
                // Divides by the 0.75 load factor and adds one, so 12 gives 12 / 0.75 + 1 = 17.
                expectedSize = (int) ((float) expectedSize / 0.75f + 1.0f);
            } else {
                // Sizes of 2^30 or more are capped at Integer.MAX_VALUE.
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }

    @NotNull
    public static final <K, V> Map<K, V> pairToMap(@NotNull ValuePair<? extends K, ? extends V> pair) {
        ParamChecks.checkParameterNotNull(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        ParamChecks.checkValueNotNull(singletonMap, "java.util.Collections.si\u2026(pair.first, pair.second)");
        return singletonMap;
    }

    @NotNull
    public static final <K, V> Map<K, V> singletonOfFirst(@NotNull Map<? extends K, ? extends V> map) {
        ParamChecks.checkParameterNotNull(map, "$this$toSingletonMap");
        // Takes whichever entry the map's iterator yields first; an empty map makes next() throw
        // NoSuchElementException.
        Map.Entry<? extends K, ? extends V> entry = map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        ParamChecks.checkValueNotNull(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }
}
