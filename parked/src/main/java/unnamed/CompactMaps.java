/*
 * Builds a CompactMap from a vararg list of pairs, putting each pair's first element as key and
 * second as value, in argument order.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class CompactMaps {
    @NotNull
    public static final <K, V> CompactMap<K, V> mapOf(@NotNull ValuePair<? extends K, ? extends V>... pairs) {
        ParamChecks.checkVarargNotNull(pairs, "pairs");
        // Presized to the number of pairs.
        CompactMap<K, V> map = new CompactMap<K, V>(pairs.length);
        for (ValuePair<? extends K, ? extends V> pair : pairs) {
            map.put((K) pair.getFirst(), (V) pair.getSecond());
        }
        return map;
    }
}
