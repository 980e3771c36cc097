// Stand-in for the measurement SDK piece: packs a BitSet into longs.
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public final class BitSetUtils {
    public static List<Long> toLongList(BitSet bits) {
        List<Long> out = new ArrayList<>();
        for (long word : bits.toLongArray()) out.add(word);
        return out;
    }
}
