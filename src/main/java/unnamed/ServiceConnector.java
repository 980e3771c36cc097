package unnamed;

/**
 * Screens that wait for the app's services implement Callback; BaseActivity calls onRefresh once
 * the screen is ready.
 */
public interface ServiceConnector {
    interface Callback {
        void onRefresh(boolean ready);
    }
}
