/*
 * Stand-in for the licence library's validator (the library is not served, nor its licence server).
 * Validation and activation always refuse: the licence it returns is invalid and not activated.
 */
package com.license4j;

public final class LicenseValidator {

    private LicenseValidator() {
    }

    public static License validate(final String licenseString) {
        return new License(licenseString);
    }

    public static License autoActivate(final License license) {
        return license;
    }
}
