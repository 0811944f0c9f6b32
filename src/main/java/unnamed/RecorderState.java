package unnamed;

/** The states of the view recorder window. */
public enum RecorderState {
    /** No recording; a new one can start. */
    READY,
    RECORDING,
    PAUSED,
    /** The recording is being written to its file. */
    FINALIZING,
    /** The window goes back to READY after a recording. */
    REINITIALIZING
}
