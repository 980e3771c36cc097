package unnamed;

/** The app's dialog callback: gets the dialog's result (null when it is just dismissed). */
public interface DialogCallback {
    void onResult(Object result);
}
