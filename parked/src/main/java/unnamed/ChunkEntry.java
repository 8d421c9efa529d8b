/*
 * Decodes one fixed-stride table entry, reading type, data offset, address and size at set offsets
 * in the table's byte order.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChunkEntry extends TableEntry {

    public ChunkEntry(BinaryReader reader, TableInfo config, long eIndex) throws IOException {
        final ByteBuffer header = ByteBuffer.allocate(8);
        header.order(config.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entry start, e.g. tableOffset 64, entrySize 56, index 2 gives 176.
        final long offset = config.tableOffset + eIndex * config.entrySize;
        type = reader.readWord(header, offset);
        dataOffset = reader.readLong(header, offset + 8);
        address = reader.readLong(header, offset + 16);
        size = reader.readLong(header, offset + 40);
    }

}
