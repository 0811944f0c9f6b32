package unnamed;

/**
 * Turns the names under which plugins and other loadable classes are given (a plugin id, a
 * manifest entry, a path inside a jar) into the binary class names a class loader takes.
 */
public final class ClassNames {

    private static final String CLASS_SUFFIX = ".class";

    private ClassNames() {
    }

    /**
     * The binary class name for {@code name}: a path inside a jar ({@code a/b/C.class}) or a
     * dotted name ({@code a.b.C}), with surrounding blanks and a leading slash removed.
     */
    public static String toClassName(String name) {
        String result = name.trim();
        if (result.endsWith(CLASS_SUFFIX)) {
            result = result.substring(0, result.length() - CLASS_SUFFIX.length());
        }
        result = result.replace('\\', '/');
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        return result.replace('/', '.');
    }
}
