/*
 * Manages one subdirectory, created when missing, where it lists files by suffix, renames files
 * and appends text lines. appendLine uses countLines to decide whether the new text needs a
 * leading newline, and reports the new line count or an open failure through Callback. When the
 * parent is null or the subdirectory can't be made, directory stays null: listing then returns
 * null, and renames resolve against the working directory.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;

public class LineFileStore
{
    @Nullable
    public File directory;
    public String label;
    public String tag;

    public LineFileStore(@Nullable File directory, String relativePath, String label, String tag)
    {
        this.label = label;
        this.tag = tag;

        if (directory != null) {
            // mkdir creates only the last level, so a relativePath with missing parent directories
            // leaves directory null.
            this.directory = getOrCreateChild(directory, relativePath, true);
            if (this.directory == null || !this.directory.exists()) {
                this.directory = null;
            }
        }
    }

    @Nullable
    public File[] listFilesWithSuffix(final String suffix)
    {
        // Returns null, not an empty array, when there is no directory; listFiles itself may also
        // return null on an I/O error.
        boolean error = (this.directory == null) || !this.directory.exists();
        if (!error) {

            // Select files ending with suffix in the file folder
            return this.directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(suffix);
                }
            });
        }
        return null;
    }

    public int countLines(File file) {
        // Returns 0 for a null file, -1 when reading fails, and the number of lines otherwise:
        // "a\nb" gives 2, "a\n" gives 1, and an empty file gives 0.
        int count = -1;

        if(file == null) {
            return 0;
        }

        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(file.getAbsolutePath()));
            while((reader.readLine()) != null){}
            count = reader.getLineNumber();
        }
        catch (Exception ignore) {
        }
        finally {
            if(reader != null) try {
                reader.close();
            } catch (IOException ignore) {
            }
        }

        return count;
    }

    public boolean renameInDirectory(@NonNull File file, @NonNull String newName)
    {
        if(!file.exists() || !file.isFile()) {
            return false;
        }

        // The target always lies in this store's directory, wherever the source file sits.
        File toFile = new File(this.directory, newName);
        if(toFile.exists()) {
            return false;
        }

        return file.renameTo(toFile);
    }

    /**
     * Appends text as a new line and reports the resulting line count to the callback.
     */
    public boolean appendLine(File file, String text, @Nullable Callback callback)
    {
        boolean success = true;
        FileWriter writer = null;
        int numLines = 0;

        try {
            // Opened in append mode, so the count below still sees the existing content. A file
            // with 2 lines gets "\n" plus the text and reports 3; if countLines returns -1, no
            // newline is written and 0 is reported.
            writer = new FileWriter(file, true);
            numLines = countLines(file);
            if(numLines > 0) {
                writer.append("\n");
            }
            writer.append(text);
            writer.flush();
        }
        catch (IOException e) {
            // Any IOException while opening, writing or flushing reports onOpenFailed, and
            // onAppended is then skipped.
            if (callback != null) {
                callback.onOpenFailed();
            }
            success = false;
        }
        finally {
            if(writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    // Do nothing
                }
            }
        }

        if(success && (callback != null)) {
            callback.onAppended(file, numLines+1);
        }

        return success;
    }

    @Nullable
    public File getOrCreateChild(@NonNull File parent, @NonNull String fileName, boolean isDirectory)
    {
        boolean success = true;

        File file = new File(parent, fileName);
        // An existing entry is returned as it is, even when it is a file and a directory was asked
        // for, or the other way round.
        if (!file.exists()) {
            if (!isDirectory) {
                try {
                    success = file.createNewFile();
                } catch (IOException e) {
                    success = false;
                }
            } else {
                success = file.mkdir();
            }
        }

        if (!success) {
            file = null;
        }

        return file;
    }

    public interface Callback
    {
        void onOpenFailed();
        void onAppended(File file, int numLines);
    }
}
