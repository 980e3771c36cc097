/*
 * Injector creator that builds a new ServiceClient on each create call, from the injector's
 * ServiceStore, a wrapped context and the two ComponentSettings values.
 */
package unnamed;

public class ComponentFactory extends Injector.Creator {
	public final Injector injector;

	public ComponentFactory(Injector injector) {
		injector.super(null);
		this.injector = injector;
	}

	@Override
	public Object create() {
		return new ServiceClient(injector.getService(ServiceStore.class), ServiceClient.DEFAULT_SETTING,
				ContextUtils.wrap(injector.context), injector.getService(ComponentSettings.class).getPrimaryValue(),
				injector.getService(ComponentSettings.class).getSecondaryValue());
	}
}
