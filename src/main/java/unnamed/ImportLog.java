package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The log of one import: its lines by level, also written to the program's log. */
public class ImportLog {

    private final List<LogLevel> levels = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    /** Adds a line at the level with that code (see {@link LogLevel#getCode()}). */
    public synchronized void write(int code, String message) {
        LogLevel level = LogLevel.ofCode(code);
        levels.add(level);
        lines.add(message);
        switch (level) {
            case ERROR:
                Log.logger.error(message);
                break;
            case WARNING:
                Log.logger.warn(message);
                break;
            case INFO:
                Log.logger.info(message);
                break;
            default:
                Log.logger.debug(message);
        }
    }

    /** All lines, in order, each on a line of its own after its level. */
    public synchronized String getText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            text.append(levels.get(i).label()).append(": ").append(lines.get(i)).append('\n');
        }
        return text.toString();
    }

    /** The lines written at the level with that code, in order. */
    public synchronized List<String> getEntries(int code) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            if (levels.get(i).getCode() == code) {
                entries.add(lines.get(i));
            }
        }
        return entries;
    }
}
