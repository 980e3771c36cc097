// Stand-in for the crash-reporting SDK: nothing is uploaded; see CrashController.
package unnamed;

public class CrashReporter {
    public static class Core {
        public final CrashController controller = new CrashController();
    }

    public static CrashReporter instance;
    public final Core core = new Core();

    public static synchronized CrashReporter getInstance() {
        if (instance == null) instance = new CrashReporter();
        return instance;
    }
}
