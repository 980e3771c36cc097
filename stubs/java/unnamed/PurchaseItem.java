// Stand-in for an in-app billing purchase.
package unnamed;

public class PurchaseItem {
}
