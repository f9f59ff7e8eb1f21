package ir.tapsell.sdk;

/**
 * Version of the plugin the SDK is built into, as its crash reports tell it.
 */
public class PluginVersionInfo {
    public static final String PLUGIN_VERSION = "1.0";
}
