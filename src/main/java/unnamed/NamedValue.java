/*
 * Read-only pair made of a name and a value, both given as strings.
 */
package unnamed;

public interface NamedValue {
    String getName();

    String getValue();
}
