package unnamed;

/** Tests whether a text is a number. */
public final class NumberCheck {

    private NumberCheck() {
    }

    /** True if {@code text} is a whole number (an optional sign followed by digits). */
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        int start = s.startsWith("-") || s.startsWith("+") ? 1 : 0;
        if (s.length() <= start) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
