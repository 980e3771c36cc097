// Stand-in for the ad SDK's job module built by ModuleProvider.
package unnamed;

public class ServiceModule {
    public final JobCreator creator;
    public final ComponentConfig config;
    public final DefaultPolicy policy;
    public final ListenerRegistry network;

    public ServiceModule(JobCreator creator, ComponentConfig config, DefaultPolicy policy, ListenerRegistry network) {
        this.creator = creator;
        this.config = config;
        this.policy = policy;
        this.network = network;
    }
}
