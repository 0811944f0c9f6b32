/*
 * Stand-in for the licence library's licence (the library is not served).
 * A licence that this stand-in makes is always refused: it is never valid nor activated.
 */
package com.license4j;

import java.util.Date;

public class License {

    private final String licenseString;

    License(final String licenseString) {
        this.licenseString = licenseString;
    }

    public String getLicenseString() {
        return licenseString;
    }

    public LicenseText getLicenseText() {
        return null;
    }

    public ValidationStatus getValidationStatus() {
        return ValidationStatus.LICENSE_INVALID;
    }

    public ActivationStatus getActivationStatus() {
        return ActivationStatus.ACTIVATION_REFUSED;
    }

    public boolean isActivationRequired() {
        return true;
    }

    public boolean isActivationCompleted() {
        return false;
    }

    public int getLicenseActivationDaysRemaining(final Date date) {
        return 0;
    }
}
