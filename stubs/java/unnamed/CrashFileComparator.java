// Stand-in for the ad SDK's crash file order: oldest first, then by name.
package unnamed;

import java.io.File;
import java.util.Comparator;

public class CrashFileComparator implements Comparator<File> {
    public CrashFileComparator(LineFileStore store) {
    }

    @Override
    public int compare(File a, File b) {
        int byTime = Long.compare(a.lastModified(), b.lastModified());
        return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
    }
}
