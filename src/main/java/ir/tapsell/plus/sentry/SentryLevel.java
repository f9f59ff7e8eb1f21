package ir.tapsell.plus.sentry;

/**
 * Level of a reported event; getValue is the level as the event carries it.
 */
public enum SentryLevel {
    FATAL("fatal"),
    ERROR("error"),
    WARNING("warning"),
    INFO("info"),
    DEBUG("debug");

    private final String value;

    SentryLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
