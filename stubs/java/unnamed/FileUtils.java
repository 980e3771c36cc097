// Stand-in for the ad SDK's file helpers.
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileUtils {
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        return file.delete();
    }

    // One item a line; false when the file cannot be written.
    public static boolean writeLines(File file, Iterable<?> lines) {
        try (Writer writer = new FileWriter(file)) {
            for (Object line : lines) writer.write(line + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
