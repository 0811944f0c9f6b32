package unnamed;

/** Another name of {@link CheckHolder}. */
public final class ThemeLoader extends CheckHolder {

    private ThemeLoader() {
    }

    /**
     * The flag of the property sheets and task actions: unset (null), the value under which their
     * normal path runs (a sheet leaves hidden rows out; a task is assigned once).
     */
    public static Checks[] getChecks() {
        return null;
    }
}
