/*
 * Takes a source, a config and a factory when built but stores none of them.
 */
package unnamed;

public class ComponentHolder {
    public ComponentHolder(ComponentSource source, ComponentConfig config, ComponentFactory factory) {
    }
}
