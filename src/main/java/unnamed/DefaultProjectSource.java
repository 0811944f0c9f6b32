package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The project source of a run without a window: the project folder given on the command line,
 * with the include list given there.
 */
public class DefaultProjectSource extends AppConfig2 {

    private static final List<Object> includes = new ArrayList<>();

    public DefaultProjectSource() {
        super(null, AppConfig2.get(LicenseSettings.class, LicenseSettings.projectSettingKey), false);
    }

    /** Sets the files that a run without a window includes. */
    public static void setIncludes(final List<?> list) {
        includes.clear();
        includes.addAll(list);
    }
}
