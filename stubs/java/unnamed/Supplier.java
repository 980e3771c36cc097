// Stand-in for the measurement SDK piece: a value supplier; get and create are the same call, each implementor overrides one.
package unnamed;

public interface Supplier {
    default Object get() { return create(); }

    default Object create() { return get(); }
}
