/*
 * Describes the device for the device section of a report, with Gson mapping each field to a
 * snake_case key. Most values are fixed when SentryDevice.Builder builds the instance. memorySize,
 * lowMemory and freeMemory also have setters on the built object, so the memory figures can be
 * filled in or updated after build() and before serialization. Numeric and boolean fields are
 * primitives, so any left unset are sent as 0 or false rather than omitted.
 */
package ir.tapsell.plus.sentry.event.context;

import com.google.gson.annotations.SerializedName;

public class SentryDevice {
    @SerializedName("name")
    private String     name;

    /**
     * family, arch, screenResolution, usableMemory, the four storage sizes and bootTime have no
     * setter anywhere. They take the builder's defaults: null for the Strings and 0 for the longs.
     */
    @SerializedName("family")
    private String     family;

    @SerializedName("model")
    private String     model;

    @SerializedName("model_id")
    private String     modelId;

    @SerializedName("arch")
    private String     arch;

    /**
     * Stored on whatever scale the caller passes to setBatteryLevel. Nothing here clamps or
     * converts it, and it is 0 when never set.
     */
    @SerializedName("battery_level")
    private float      batteryLevel;

    @SerializedName("orientation")
    private String     orientation;

    @SerializedName("manufacturer")
    private String     manufacturer;

    @SerializedName("brand")
    private String     brand;

    @SerializedName("screen_resolution")
    private String     screenResolution;

    @SerializedName("screen_density")
    private float      screenDensity;

    @SerializedName("screen_dpi")
    private int        screenDpi;

    /**
     * online, charging, lowMemory and simulator default to false when never set, which looks the
     * same as a reported false once serialized.
     */
    @SerializedName("online")
    private boolean    online;

    @SerializedName("charging")
    private boolean    charging;

    @SerializedName("low_memory")
    private boolean    lowMemory;

    @SerializedName("simulator")
    private boolean    simulator;

    /**
     * The memory and storage figures are longs, so values beyond the int range fit. The class
     * applies no unit conversion.
     */
    @SerializedName("memory_size")
    private long       memorySize;

    @SerializedName("free_memory")
    private long       freeMemory;

    @SerializedName("usable_memory")
    private long       usableMemory;

    @SerializedName("storage_size")
    private long       storageSize;

    @SerializedName("free_storage")
    private long       freeStorage;

    @SerializedName("external_storage_size")
    private long       externalStorageSize;

    @SerializedName("external_free_storage")
    private long       externalFreeStorage;

    @SerializedName("boot_time")
    private String     bootTime;

    @SerializedName("timezone")
    private String     timezone;

    /**
     * Private, so build() is the only way in. It copies all twenty-five builder fields, and after
     * that only the three memory setters below change the instance.
     */
    private SentryDevice(Builder builder) {
        this.name = builder.name;
        this.family = builder.family;
        this.model = builder.model;
        this.modelId = builder.modelId;
        this.arch = builder.arch;
        this.batteryLevel = builder.batteryLevel;
        this.orientation = builder.orientation;
        this.manufacturer = builder.manufacturer;
        this.brand = builder.brand;
        this.screenResolution = builder.screenResolution;
        this.screenDensity = builder.screenDensity;
        this.screenDpi = builder.screenDpi;
        this.online = builder.online;
        this.charging = builder.charging;
        this.lowMemory = builder.lowMemory;
        this.simulator = builder.simulator;
        this.memorySize = builder.memorySize;
        this.freeMemory = builder.freeMemory;
        this.usableMemory = builder.usableMemory;
        this.storageSize = builder.storageSize;
        this.freeStorage = builder.freeStorage;
        this.externalStorageSize = builder.externalStorageSize;
        this.externalFreeStorage = builder.externalFreeStorage;
        this.bootTime = builder.bootTime;
        this.timezone = builder.timezone;
    }

    /**
     * This setter and the two below act on an already built device. The builder has no setter for
     * memorySize, lowMemory or freeMemory, so these are the only way to give those fields a value.
     */
    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    /**
     * Thirteen setters, each returning this for chaining; a repeated call overwrites the earlier
     * value. build() can be called more than once, and each call gives a separate instance from
     * the values current at that moment.
     */
    public static class Builder {
        private String     name;
        private String     family;
        private String     model;
        private String     modelId;
        private String     arch;
        private float      batteryLevel;
        private String     orientation;
        private String     manufacturer;
        private String     brand;
        private String     screenResolution;
        private float      screenDensity;
        private int        screenDpi;
        private boolean    online;
        private boolean    charging;
        private boolean    lowMemory;
        private boolean    simulator;
        private long       memorySize;
        private long       freeMemory;
        private long       usableMemory;
        private long       storageSize;
        private long       freeStorage;
        private long       externalStorageSize;
        private long       externalFreeStorage;
        private String     bootTime;
        private String     timezone;

        public Builder setName(String name) {
            this.name = name;

            return this;
        }

        public Builder setModelId(String modelId) {
            this.modelId = modelId;

            return this;
        }

        public Builder setBatteryLevel(float batteryLevel) {
            this.batteryLevel = batteryLevel;

            return this;
        }

        public Builder setOrientation(String orientation) {
            this.orientation = orientation;

            return this;
        }

        public Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;

            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;

            return this;
        }

        public Builder setScreenDensity(float screenDensity) {
            this.screenDensity = screenDensity;

            return this;
        }

        public Builder setScreenDpi(int screenDpi) {
            this.screenDpi = screenDpi;

            return this;
        }

        public Builder setOnline(boolean online) {
            this.online = online;

            return this;
        }

        public Builder setCharging(boolean charging) {
            this.charging = charging;

            return this;
        }

        public Builder setSimulator(boolean simulator) {
            this.simulator = simulator;

            return this;
        }

        /**
         * The timezone is stored as the given String; nothing checks it against any zone format.
         */
        public Builder setTimezone(String timezone) {
            this.timezone = timezone;

            return this;
        }

        public Builder setModel(String model) {
            this.model = model;

            return this;
        }

        public SentryDevice build() {
            return new SentryDevice(this);
        }
    }
}
