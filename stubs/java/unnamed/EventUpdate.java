// Stand-in for the measurement SDK piece: one filter result update.
package unnamed;

public class EventUpdate {
    public int id;
    public Boolean boolValue, boolFlag;
    public Long longValue, listValue;
    public boolean resets, replaces;

    public int getId() { return id; }

    public boolean resetsList() { return resets; }

    public boolean replacesList() { return replaces; }
}
