// Stand-in for the ad SDK's close handler.
package unnamed;

public interface CloseHandler {
    void close();
}
