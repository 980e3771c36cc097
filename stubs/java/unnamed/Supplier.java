// Stand-in for the measurement SDK piece: a value supplier.
package unnamed;

public interface Supplier {
    Object get();
}
