package ir.tapsell.sdk;

/**
 * Version code of the SDK (version name 4.7.1), as its crash reports tell it.
 */
public class SdkVersionInfo {
    public static final int VERSION_CODE = 400700199;
}
