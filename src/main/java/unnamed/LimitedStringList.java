/*
 * Holds a list of strings together with a limit that defaults to 100 and is set by the
 * constructor.
 */
package unnamed;

import java.util.ArrayList;

public class LimitedStringList {
    public int limit = 100;
    public ArrayList<String> items = new ArrayList<>();

    public LimitedStringList(int limit) {
        this.limit = limit;
    }
}
