package unnamed;

/** The kinds of reference data a project's validation reads (see {@link OptionsProvider#getConfig}). */
public enum ValidationKind {
    /** The elements imported from DAC files. */
    DacElements
}
