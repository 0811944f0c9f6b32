package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The layout of the records of a data stream: its name and the names of its fields, in order. */
public class Layout {

    /** The name of the layout in use (a setting of the user's settings file, see {@link SettingsManager}); empty for the default. */
    public static String activeName = "";

    public final String name;
    public final List<String> names;

    public Layout(String name, List<String> names) {
        this.name = name;
        this.names = new ArrayList<>(names);
    }

    /** The number of fields. */
    public int count() {
        return names.size();
    }
}
