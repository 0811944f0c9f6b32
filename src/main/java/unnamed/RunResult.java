package unnamed;

/**
 * Outcome of a run of the launcher. The ordinal is the process exit code, so SUCCESS comes first.
 */
public enum RunResult {
    SUCCESS,
    FAILED,
    USER_ABORT,
    LICENCE_REJECTED,
    NOTALLOAWED_BYADMIN,
    NO_PROJECT,
    PROJECT_SECURITY,
    DUPLICATE_PROJECT
}
