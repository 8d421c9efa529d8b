/*
 * Reads a whole file as text. It opens a buffered stream on the file's path, converts it to a
 * string with a shared helper, and closes the stream whether or not the read succeeds.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileTextReader implements FileParser.Strategy {
    @Override
    public String readFile(File file) throws IOException {
        return readText(file.getPath());
    }

    public static String readText(String path) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return CommonUtils.streamToString(in);
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }
}
