/*
 * Holds SKU details and purchases in two maps keyed by string, and toString prints the contents of
 * both maps.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PurchaseCatalog {

    public Map<String, SkuDetails> skuMap = new HashMap<>();
    public Map<String, PurchaseItem> purchaseMap = new HashMap<>();

    @Override
    public String toString() {
        return String.format("{skuMap: %s, purchaseMap: %s}", skuMap, purchaseMap);
    }
}
