package unnamed;

/**
 * Keys that stand for a folder in the project path setting, in place of a folder given by hand.
 */
public enum ProjectPathKey {
    /** The project is kept in the folder of its profile. */
    PROJECT_PATH;

    /** The key as it is recorded in the setting. */
    public String getKey() {
        return "${" + name() + "}";
    }
}
