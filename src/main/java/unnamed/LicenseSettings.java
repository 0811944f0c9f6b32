package unnamed;

import java.nio.file.Path;

/**
 * The profile of the project that the launcher opens, with its licence and protection flags.
 */
public class LicenseSettings extends PlayerProfile {

    /** Key under which the launcher records the project folder given on the command line. */
    public static final String projectSettingKey = "project";

    public LicenseSettings(final Path directory) {
        super(directory);
    }
}
