package unnamed;

/** How documents are published from the validation dialog (see {@link ValidationSettings}). */
public enum ValidationMode {
    /** Documents are stored unshared; publishing for validation is not offered. */
    DEFAULT,
    /** Every document is published for validation by other users. */
    MANDATORYVALIDATION,
    /** The user chooses: stored unshared, or published for validation. */
    VALIDATION
}
