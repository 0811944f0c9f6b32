package unnamed;

/**
 * Where a licence comes from: a licence file checked on this machine, or an online activation
 * (the survey window activates it).
 */
public enum LicenseVendor {
    LICENSE_FILE,
    CRYPTLEX
}
