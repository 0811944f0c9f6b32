package model;

import unnamed.Messages;

/** The category of a booking entry. */
public enum Category {
    STANDARD, PRIORITY, MAINTENANCE, PRIVATE;

    /** The category as shown to the user. */
    @Override
    public String toString() {
        return Messages.get("category." + name().toLowerCase());
    }
}
