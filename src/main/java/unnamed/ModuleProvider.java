/*
 * A ServiceContainer factory that builds a ServiceModule from the owner's JobCreator, its
 * ConfigProvider's config, a new DefaultPolicy and a ListenerRegistry for the owner's context.
 */
package unnamed;

public class ModuleProvider extends ServiceContainer.Factory {

    public final ServiceContainer owner;

    public ModuleProvider(final ServiceContainer owner) {
        owner.super(null);
        this.owner = owner;
    }

    @Override
    public Object create() {
        return new ServiceModule(
                owner.get(JobCreator.class),
                owner.get(ConfigProvider.class).getConfig(),
                new DefaultPolicy(),
                ListenerRegistry.of(owner.context)
        );
    }
}
