package unnamed;

import java.util.prefs.Preferences;

/**
 * The user's choice of the three colour-coded toggles of the {@link AccountSwitchPanel} (red,
 * green, blue; at most two on at once), kept for the next runs in the user's preferences. The
 * toggles are off and disabled while no project is open.
 */
public final class AppSettings2 {

    private static final AppSettings2 INSTANCE = new AppSettings2();

    private static final String FIRST = "first";
    private static final String SECOND = "second";
    private static final String THIRD = "third";

    private final Preferences preferences = Preferences.userNodeForPackage(AppSettings2.class).node("toggles");

    private AppSettings2() {
    }

    /** The settings of this run. */
    public static AppSettings2 getInstance() {
        return INSTANCE;
    }

    /** Whether the toggles can not be used: no project is open. */
    public boolean isDisabled() {
        return AppContext2.getInstance().getContext() == null;
    }

    public boolean isFirstSelected() {
        return preferences.getBoolean(FIRST, false);
    }

    public void setFirstSelected(boolean selected) {
        preferences.putBoolean(FIRST, selected);
    }

    public boolean isSecondSelected() {
        return preferences.getBoolean(SECOND, false);
    }

    public void setSecondSelected(boolean selected) {
        preferences.putBoolean(SECOND, selected);
    }

    public boolean isThirdSelected() {
        return preferences.getBoolean(THIRD, false);
    }

    public void setThirdSelected(boolean selected) {
        preferences.putBoolean(THIRD, selected);
    }
}
