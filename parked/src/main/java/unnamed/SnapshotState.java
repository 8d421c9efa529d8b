/*
 * Column info that holds start offset, end offset and length, and copies all three from one
 * instance to another.
 */
package unnamed;

public final class SnapshotState extends ColumnInfo {
    public long startOffset;
    public long endOffset;
    public long length;

    @Override
    public final void copyTo(ColumnInfo src, ColumnInfo dst) {
        // Both arguments are cast, so passing any other ColumnInfo subtype throws
        // ClassCastException.
        final SnapshotState srcInfo = (SnapshotState) src;
        final SnapshotState dstInfo = (SnapshotState) dst;

        dstInfo.endOffset = srcInfo.endOffset;
        dstInfo.length = srcInfo.length;
        dstInfo.startOffset = srcInfo.startOffset;
    }

    protected SnapshotState() {
        // Passes 0 to the parent constructor.
        super(0);
    }
}
