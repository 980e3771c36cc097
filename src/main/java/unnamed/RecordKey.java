/*
 * Value key made of a timestamp and three strings. Two keys are equal when they are of exactly
 * this class, have the same timestamp and each string matches or both are null. hashCode uses the
 * same fields, so equal keys hash alike; the fields are mutable, and changing one after the key is
 * in a hash map makes it unfindable there.
 */
package unnamed;

public class RecordKey {
    public long timestamp;
    public String first;
    public String second;
    public String third;

    public RecordKey(long timestamp, String first, String second, String third) {
        this.timestamp = timestamp;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;

        if(this == o) {
            return true;
        }

        // getClass is compared instead of using instanceof, so a subclass instance never equals a
        // RecordKey.
        if((o == null) || (RecordKey.class != o.getClass())) {
            return false;
        }

        RecordKey recordKey = (RecordKey) o;

        if(timestamp != recordKey.timestamp) {
            return false;
        }

        if(first != null ? !first.equals(recordKey.first) : recordKey.first != null) {
            return false;
        }

        if(second != null ? !second.equals(recordKey.second) : recordKey.second != null) {
            return false;
        }

        if(third != null) {
            equal = third.equals(recordKey.third);
        }
        else {
            if(recordKey.third != null) {
                equal = false;
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int: 1L<<32 XOR 1 is (1L<<32)+1, which casts to 1.
        int result = (int) (timestamp ^ (timestamp >>> 32));
        // Null strings count as 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }
}
