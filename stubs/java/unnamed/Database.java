// Stand-in for the measurement SDK piece: the measurement database.
package unnamed;

public class Database {
    public Object query(String first, String second, String third) { return null; }
}
