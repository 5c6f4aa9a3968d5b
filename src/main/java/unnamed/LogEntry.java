/*
 * Holds one log line's tag, time text and message, and formats them as "time [tag] message",
 * appending the message with its own toString.
 */
package unnamed;

/**
 * One line of Logger2: tag, time and message.
 */
final class LogEntry {
    private final String tag;
    private final String time;
    private final Object message;

    LogEntry(String tag, String time, Object message) {
        this.tag = tag;
        this.time = time;
        this.message = message;
    }

    @Override
    public final String toString() {
        return new StringBuffer(this.time).append(" [").append(this.tag).append("] ").append(this.message).toString();
    }
}
