package unnamed;

/** An object shown in the program's trees and tables, whose properties can be read by name. */
public interface Labelled {

    /** The value of the named property, or null. */
    Object getProperty(String property);
}
