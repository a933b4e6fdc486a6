// Stand-in for Play Billing's SKU parameter of a SKU-details query.
package v0;

public final class k_2 {
    public final String sku;

    public k_2(String sku) {
        this.sku = sku;
    }
}
