package unnamed;

public class ListenerNotifier implements Runnable {

    public final ListenerRegistry owner;
    public final int value;

    public ListenerNotifier(ListenerRegistry owner, int i) {
        this.owner = owner;
        this.value = i;
    }

    @Override
    public void run() {
        // Passes the same captured value to every listener that is registered when run() executes.
        for (ListenerRegistry.Listener onNotify : owner.listeners) {
            onNotify.onNotify(value);
        }
    }
}
