package unnamed;

/**
 * A licence that has been loaded: what it is for.
 */
public interface LicenseRecord {

    /** The product the licence is for. */
    ProductType getProductType();
}
