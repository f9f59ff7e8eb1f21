package ir.tapsell.sdk;

/**
 * How many filled ads a zone's repository keeps; the oldest are dropped first. NONE keeps only the
 * latest, the one its request waits for.
 */
public enum CacheSize {
    NONE(1),
    SMALL(3),
    LARGE(5);

    private final int count;

    CacheSize(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
