/*
 * Holds a two-part version number that can be read from text, ordered, used as a hash key and
 * written back as major.minor; ordering, equality and hashing all use the same two fields, so
 * versions that are equal also compare as 0.
 */
package unnamed;

/** A version number of the form major.minor (e.g. of a file format). */
public class Version implements Comparable<Version> {

    public final int major;
    public final int minor;

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * Reads "major.minor" (or "major" alone); a text that is no version gives 0.0.
     */
    public static Version parse(String text) {
        if (text == null) {
            return new Version(0, 0);
        }
        // Splitting on dots means a text such as 2.5.1 reads as 2.5, with any part after the
        // second ignored.
        String[] parts = text.trim().split("\\.");
        try {
            int major = Integer.parseInt(parts[0].trim());
            int minor = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return new Version(major, minor);
        } catch (NumberFormatException e) {
            return new Version(0, 0);
        }
    }

    @Override
    public int compareTo(Version other) {
        // Major decides first: 1.10 against 2.0 is negative, while 1.10 against 1.9 is positive
        // because the minors compare as ints, not as text.
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Version v && v.major == major && v.minor == minor;
    }

    @Override
    public int hashCode() {
        return 31 * major + minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
