package unnamed;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * Keeps an ordered set of cached files and writes it to a journal file.
 */
public class CachePolicyJournal {

    public LinkedHashSet<File> files = new LinkedHashSet<>();

    public final CacheStorage storage;
    public final String subdirectory;

    public CachePolicyJournal(@NonNull CacheStorage storage, @NonNull String subdirectory) {
        this.storage = storage;
        this.subdirectory = subdirectory;
    }

    public final File getJournalFile(){
        File directory = new File(storage.getDirectory(), subdirectory);
        // A plain file at the directory path is deleted so that mkdirs can create the directory.
        if(directory.exists() && !directory.isDirectory()) {
            FileUtils.delete(directory);
        }
        if(!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, "cache_policy_journal");
    }

    public void track(@NonNull Object object, long size) {
        File file = (File) object;
        // a file with content moves to the end of the order
        if(size > 0) files.remove(file);
        files.add(file);
    }

    public void untrack(@NonNull Object object){
        File file = (File) object;
        files.remove(file);
    }

    public void saveJournal(){
        // Lines are written in set order, least recently moved first.
        FileUtils.writeLines(getJournalFile(), files);
    }
}
