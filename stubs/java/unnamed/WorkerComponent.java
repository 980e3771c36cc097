// Stand-in for the measurement SDK piece: a component flushed on the worker.
package unnamed;

public interface WorkerComponent {
    void flush();
}
