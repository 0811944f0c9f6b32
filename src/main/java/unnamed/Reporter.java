package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the messages of a task (an import, an export, a build) so that they can be shown to
 * the user at its end; each message is also written to the log.
 */
public class Reporter {

    /** One collected message. */
    public static final class Entry {
        private final String topic;
        private final String message;

        Entry(String topic, String message) {
            this.topic = topic;
            this.message = message;
        }

        /** What the message is about (a file, a step), or null. */
        public String getTopic() {
            return topic;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return topic == null || topic.isEmpty() ? message : topic + ": " + message;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public Reporter() {
    }

    /** Reports a problem about a topic. */
    public synchronized void report(String topic, String message) {
        entries.add(new Entry(topic, message));
        Log.logger.warn("{}: {}", topic, message);
    }

    /**
     * Records a message about a topic.
     *
     * @param keep false: only log it, true: also keep it for the user
     */
    public synchronized void log(String topic, String message, boolean keep) {
        if (keep) {
            entries.add(new Entry(topic, message));
        }
        Log.logger.info("{}: {}", topic, message);
    }

    /** Forgets the collected messages. */
    public synchronized void clear() {
        entries.clear();
    }

    /** The collected messages, oldest first. */
    public synchronized List<Entry> getEntries() {
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }

    /** What the task reported, for the user: the collected messages, one a line. */
    public synchronized String getStatus() {
        return toString();
    }

    /** The collected messages, one a line. */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Entry e : entries) {
            sb.append(e).append('\n');
        }
        return sb.toString();
    }

    /** Keeps a message for the user (it is no problem); it also goes to the log. */
    public synchronized void addMessage(String message) {
        entries.add(new Entry(null, message));
        Log.logger.info(message);
    }
}
