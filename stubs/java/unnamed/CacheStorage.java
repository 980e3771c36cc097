// Stand-in for the ad SDK's cache storage: the cache root directory.
package unnamed;

import java.io.File;

public interface CacheStorage {
    File getDirectory();
}
