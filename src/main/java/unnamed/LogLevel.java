package unnamed;

/** The level of a line of an import log. */
public enum LogLevel {
    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3);

    private final int code;

    LogLevel(int code) {
        this.code = code;
    }

    /** The level's number in the log (higher is more severe). */
    public int getCode() {
        return code;
    }

    /** Same as {@link #getCode()}. */
    public int getValue() {
        return code;
    }

    /** The level's name as written at the start of a log line. */
    public String label() {
        return name();
    }

    /** The level with that number; numbers above the highest give {@link #ERROR}. */
    public static LogLevel ofCode(int code) {
        for (LogLevel level : values()) {
            if (level.code >= code) {
                return level;
            }
        }
        return ERROR;
    }
}
