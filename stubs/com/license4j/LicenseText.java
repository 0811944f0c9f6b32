/*
 * Stand-in for the licence library's licence text (the library is not served).
 * It holds no signed data: this stand-in never accepts a licence, so all fields stay unset.
 */
package com.license4j;

import java.util.Date;

public class LicenseText {

    public Date getLicenseExpireDate() {
        return null;
    }

    public long getLicenseID() {
        return 0L;
    }

    public Long getLicenseGenerationDateTime() {
        return null;
    }
}
