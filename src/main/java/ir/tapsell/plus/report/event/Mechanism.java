package ir.tapsell.plus.report.event;

import com.google.gson.annotations.SerializedName;

/**
 * Nothing sets these fields, so a new instance serializes "handled" as false and
 * leaves out the null ones.
 */
public class Mechanism {

    @SerializedName("type")
    private String type;
    @SerializedName("description")
    private String description;
    @SerializedName("help_link")
    private String helpLink;
    @SerializedName("handled")
    private boolean handled;
    @SerializedName("meta")
    private MechanismMeta meta;
    @SerializedName("data")
    private EventBase data;
}
