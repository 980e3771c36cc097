/*
 * When run, passes one int value to every listener of a ListenerRegistry, in the registry's
 * iteration order.
 */
package unnamed;

public class ListenerNotifier implements Runnable {

    public final ListenerRegistry owner;
    public final int value;

    public ListenerNotifier(ListenerRegistry owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        for (ListenerRegistry.Listener listener : owner.listeners) {
            listener.onNotify(value);
        }
    }
}
