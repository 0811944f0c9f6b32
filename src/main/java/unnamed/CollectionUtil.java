package unnamed;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;

import javax.swing.Icon;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Small helpers used all over the program: null/empty/blank tests for text,
 * collections, maps, arrays and paths, number parsing, formatting and rounding,
 * and list building and joining. Checks is another name of this class.
 * Number formats follow the default locale; {@link #reset()} drops them after
 * the locale changed.
 */
public class CollectionUtil {

    private static final Map<String, NumberFormat> numberFormats = new HashMap<>();

    protected CollectionUtil() {
    }

    // --- empty tests -------------------------------------------------------

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] items) {
        return items == null || items.length == 0;
    }

    /** True for no path and for the empty path. */
    public static boolean isEmpty(Path path) {
        return path == null || path.toString().isEmpty();
    }

    /** True for null, and for an empty text, collection, map, array or optional. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Path) {
            return value.toString().isEmpty();
        }
        if (value instanceof Optional) {
            return !((Optional<?>) value).isPresent();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> items) {
        return isEmpty(items);
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isNullOrEmpty(Object[] items) {
        return isEmpty(items);
    }

    public static boolean isNullOrEmpty(Path path) {
        return isEmpty(path);
    }

    public static boolean isNullOrEmpty(Object value) {
        return isEmpty(value);
    }

    /** True for null and for text of white space only. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /** The first element of the set, or null if it is empty. */
    public static <T> T first(Set<T> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.iterator().next();
    }

    // --- paths and files ---------------------------------------------------

    public static boolean isNullPath(Path path) {
        return isEmpty(path);
    }

    public static boolean isEmptyPath(Path path) {
        return isEmpty(path);
    }

    public static boolean isUnset(Path path) {
        return isEmpty(path);
    }

    /** True for no path and for the empty path: such a path has no volume to look at. */
    public static boolean isExcluded(Path path) {
        return isEmpty(path);
    }

    /** Same as {@link #isEmpty(Path)}. */
    public static boolean check(Path path) {
        return isEmpty(path);
    }

    /** The value of a flag that may be unset (unset counts as false). */
    public static boolean check(Boolean flag) {
        return flag != null && flag;
    }

    /** True for no file and for a file with an empty name. */
    public static boolean isNull(File file) {
        return file == null || file.getPath().isEmpty();
    }

    public static boolean isNull(Path path) {
        return isEmpty(path);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    /** True for no path, the empty path and a path where nothing exists. */
    public static boolean isMissing(Path path) {
        return isEmpty(path) || !Files.exists(path);
    }

    /** {@code path}, or {@code fallback} when {@code path} is unset. */
    public static Path orDefault(Path path, Path fallback) {
        return isEmpty(path) ? fallback : path;
    }

    // --- values ------------------------------------------------------------

    /** {@code function} applied to {@code value}, or {@code fallback} when value is null. */
    public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> function, R fallback) {
        return value == null ? fallback : function.apply(value);
    }

    /**
     * {@code value} as a {@code type}: itself when it is one, its text when a
     * String is wanted, else null (or, when {@code strict}, an exception).
     */
    public static <T> T convert(Object value, Class<T> type, boolean strict) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        if (type == String.class) {
            return type.cast(value.toString());
        }
        if (strict) {
            throw new ClassCastException(value.getClass().getName() + " -> " + type.getName());
        }
        return null;
    }

    /** The constant of {@code type} named {@code name} (case ignored), or {@code fallback}. */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
        if (name == null) {
            return fallback;
        }
        String wanted = name.trim();
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(wanted)) {
                return constant;
            }
        }
        return fallback;
    }

    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** {@code value} rounded to three decimals (drops float noise such as 0.30000001). */
    public static float round(float value) {
        return Math.round(value * 1000f) / 1000f;
    }

    /** True when the number has no fractional part. */
    public static boolean isWholeNumber(Number number) {
        if (number == null) {
            return false;
        }
        if (number instanceof Integer || number instanceof Long || number instanceof Short
                || number instanceof Byte || number instanceof BigInteger) {
            return true;
        }
        if (number instanceof BigDecimal) {
            return ((BigDecimal) number).stripTrailingZeros().scale() <= 0;
        }
        double d = number.doubleValue();
        return !Double.isInfinite(d) && d == Math.rint(d);
    }

    /** The colour as {@code #RRGGBB}. */
    public static String toHex(Color color) {
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** Whether two texts are equal after trimming (optionally ignoring case); null equals only null. */
    public static boolean matches(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.trim().equalsIgnoreCase(b.trim()) : a.trim().equals(b.trim());
    }

    // --- text --------------------------------------------------------------

    /** {@link MessageFormat} with the arguments filled in. */
    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }

    /** The number with at most {@code maxDigits} decimals, in the default locale. */
    public static String formatNumber(double value, int maxDigits) {
        return formatNumber(value, maxDigits, 0);
    }

    /** The number with {@code minDigits} to {@code maxDigits} decimals, in the default locale. */
    public static synchronized String formatNumber(double value, int maxDigits, int minDigits) {
        String key = maxDigits + "/" + minDigits;
        NumberFormat format = numberFormats.get(key);
        if (format == null) {
            format = NumberFormat.getNumberInstance();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(maxDigits);
            format.setMinimumFractionDigits(Math.min(minDigits, maxDigits));
            numberFormats.put(key, format);
        }
        return format.format(value);
    }

    /** A length given in metres, in {@code unit} with at most {@code digits} decimals and the unit's symbol. */
    public static String formatLength(double metres, int digits, LengthUnit unit) {
        return formatNumber(metres / unit.getFactor(), digits) + " " + unit.getSymbol();
    }

    /** Drops the number formats, so that they follow a changed default locale. */
    public static synchronized void reset() {
        numberFormats.clear();
    }

    /** The obfuscator's flag, {@link Checks#current()}. */
    public static Checks getFlag() {
        return Checks.current();
    }

    /** Same as {@link #reset()}. */
    public static void refresh() {
        reset();
    }

    /** The text with tabs and line breaks turned into spaces and trimmed ("" for null). */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ').trim();
    }

    /** The text without the characters that file names may not hold, trimmed ("" for null). */
    public static String clean(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
    }

    /** A readable description: maps as {@code key: value} lines, collections and arrays one item a line. */
    public static String describe(Object value) {
        if (value instanceof Map) {
            StringJoiner lines = new StringJoiner(System.lineSeparator());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                lines.add(entry.getKey() + ": " + entry.getValue());
            }
            return lines.toString();
        }
        if (value instanceof Iterable || (value != null && value.getClass().isArray())) {
            return join(value, System.lineSeparator());
        }
        return String.valueOf(value);
    }

    public static String join(Iterable<?> items, String separator) {
        StringJoiner joiner = new StringJoiner(separator);
        if (items != null) {
            for (Object item : items) {
                joiner.add(String.valueOf(item));
            }
        }
        return joiner.toString();
    }

    public static String join(Object[] items, String separator) {
        return items == null ? "" : join(Arrays.asList(items), separator);
    }

    public static String join(String separator, Iterable<?> items) {
        return join(items, separator);
    }

    public static String join(String separator, Object[] items) {
        return join(items, separator);
    }

    /** The parts of a value joined: items of a collection or array, coordinates of a tuple. */
    public static String join(Object value, String separator) {
        if (value instanceof Iterable) {
            return join((Iterable<?>) value, separator);
        }
        if (value instanceof Tuple3d) {
            Tuple3d t = (Tuple3d) value;
            return t.x + separator + t.y + separator + t.z;
        }
        if (value instanceof Tuple3f) {
            Tuple3f t = (Tuple3f) value;
            return t.x + separator + t.y + separator + t.z;
        }
        if (value instanceof Tuple2d) {
            Tuple2d t = (Tuple2d) value;
            return t.x + separator + t.y;
        }
        if (value instanceof Tuple2f) {
            Tuple2f t = (Tuple2f) value;
            return t.x + separator + t.y;
        }
        if (value != null && value.getClass().isArray()) {
            StringJoiner joiner = new StringJoiner(separator);
            for (int i = 0; i < Array.getLength(value); i++) {
                joiner.add(String.valueOf(Array.get(value, i)));
            }
            return joiner.toString();
        }
        return String.valueOf(value);
    }

    /** The icon at {@code path} on the class path, or null if there is none. */
    public static Icon loadIcon(String path) {
        return IconLoader.loadIcon(path);
    }

    // --- lists and arrays --------------------------------------------------

    /** A new (changeable) list of the items. */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The items of {@code first} followed by those of {@code second}. */
    public static <T> T[] combine(T[] first, T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
