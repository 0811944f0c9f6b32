/*
 * Stand-in for the licence library's licence text (the library is not served).
 * It holds no signed data: this stand-in never accepts a licence, so all fields stay unset.
 */
package com.license4j;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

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

    public String getUserFullName() {
        return null;
    }

    public String getUserEMail() {
        return null;
    }

    public String getUserCompany() {
        return null;
    }

    /** The signed fields that the licence issuer added, by name: none in this stand-in. */
    public Map<String, String> getCustomSignedFeatures() {
        return Collections.emptyMap();
    }
}
