package unnamed;

public interface BriscolaApp2 {
    boolean isPlayServicesAvailable();
}
