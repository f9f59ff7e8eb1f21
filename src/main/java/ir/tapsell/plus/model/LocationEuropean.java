package ir.tapsell.plus.model;

/**
 * The server's answer to whether the device is in the EU.
 */
public class LocationEuropean {
    public boolean result;
}
