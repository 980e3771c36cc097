// Stand-in for the measurement SDK piece: turns conditional properties into bundles.
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzab;

import java.util.ArrayList;
import java.util.List;

public final class ConditionalPropertyUtils {
    public static ArrayList<Bundle> toBundleList(List<zzab> properties) {
        ArrayList<Bundle> out = new ArrayList<>();
        if (properties != null) for (zzab p : properties) out.add(new Bundle());
        return out;
    }
}
