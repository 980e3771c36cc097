/*
 * Holds one session's user, value arrays and state fields, and turns them into one comma-separated
 * line.
 */
package unnamed;

public class SessionRecord {
    public String userName = "";
    public String userId = "";
    public long timestamp = 0;
    public String[] primaryValues = new String[]{"", "", ""};
    public String[] secondaryValues = new String[]{"", "", ""};
    public String[] extraValues = new String[]{"0", "0", "0"};
    public int valueCount = 3;
    public String sessionTag = "";
    public String deviceTag = "";
    public String stateA = "0";
    public String stateB = "0";
    public SessionData payload = null;

    @Override
    public String toString() {
        // Order: userId, userName, valueCount, valueCount primary then secondary values,
        // sessionTag, deviceTag, payload, valueCount encoded extra values, timestamp, stateA,
        // stateB and a closing 0; valueCount must stay within the three-slot arrays and payload
        // must be set, or this throws.
        StringBuilder result = new StringBuilder(userId + "," + userName + "," + valueCount + ",");
        for (int i = 0; i < valueCount; ++i)
            result.append(primaryValues[i]).append(",");
        for (int i = 0; i < valueCount; ++i)
            result.append(secondaryValues[i]).append(",");
        result.append(sessionTag).append(",");
        result.append(deviceTag).append(",").append(payload.toString()).append(",");
        for (int i = 0; i < valueCount; ++i)
            result.append(DeviceUtils.encode(extraValues[i])).append(",");
        result.append(timestamp).append(",").append(stateA).append(",").append(stateB).append(",0");
        return result.toString();
    }
}
