/*
 * Reads one 8-byte file-table entry as two 4-byte words, tag first and then value, using the byte
 * order named by the header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileTableEntry extends BinaryEntry {

    public FileTableEntry(FileParser stream, FileHeader header, long fileTableOffset, int index) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Entries are 8 bytes apart; for index 3 the tag is read at fileTableOffset + 24 and the
        // value at fileTableOffset + 28.
        long entryOffset = fileTableOffset + (index * 8);
        this.tag = stream.readWord(buf, entryOffset);
        this.value = stream.readWord(buf, entryOffset + 4);
    }
}
