/*
 * Immutable position into an IndexedLongSource: next and reset return new cursors instead of
 * moving this one, so an old cursor can still be kept and read. The sequence is passed along
 * unchanged.
 */
package unnamed;

public class IndexCursor {

    public final Sequence sequence;
    public final IndexedLongSource source;
    public final int index;

    public IndexCursor(int index, IndexedLongSource source, Sequence sequence) {
        this.index = index;
        this.source = source;
        this.sequence = sequence;
    }

    public IndexCursor(IndexedLongSource source, Sequence sequence) {
        this(0, source, sequence);
    }

    public long value() {
        // No bounds check is made here; the index goes straight to the source.
        return source.valueAt(index);
    }

    public IndexCursor reset() {
        return new IndexCursor(source, sequence);
    }

    public IndexCursor next() {
        return new IndexCursor(index + 1, source, sequence);
    }

}
