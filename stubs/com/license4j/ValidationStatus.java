/*
 * Stand-in for the licence library's validation status (the library is not served).
 * Only the values that the program reads.
 */
package com.license4j;

public enum ValidationStatus {
    LICENSE_VALID,
    LICENSE_INVALID,
    LICENSE_EXPIRED,
    LICENSE_MAINTENANCE_EXPIRED
}
