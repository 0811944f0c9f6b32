/*
 * Stand-in for the licence library's activation status (the library is not served).
 * Only the values that the program reads, plus the refusal that this stand-in gives.
 */
package com.license4j;

public enum ActivationStatus {
    ACTIVATION_COMPLETED,
    ACTIVATION_NOT_REQUIRED,
    ACTIVATION_REFUSED
}
