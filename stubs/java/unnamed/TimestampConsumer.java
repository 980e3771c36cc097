// Stand-in for the SDK's receiver of a timestamp.
package unnamed;

public interface TimestampConsumer {
    void accept(long timestamp);
}
