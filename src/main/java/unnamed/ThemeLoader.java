package unnamed;

/** Another name of {@link CheckHolder}. */
public final class ThemeLoader extends CheckHolder {

    private ThemeLoader() {
    }
}
