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

    /**
     * The binary class name of a class name that may be simple: a simple name is taken to be of
     * this package; no name gives an empty name (which no class has).
     */
    public static String qualify(String name) {
        if (name == null) {
            return "";
        }
        String binary = toClassName(name);
        return binary.indexOf('.') < 0 ? ClassNames.class.getPackageName() + "." + binary : binary;
    }
}
