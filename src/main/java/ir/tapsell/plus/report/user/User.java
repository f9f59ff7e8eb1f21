package ir.tapsell.plus.report.user;

import com.google.gson.annotations.SerializedName;

/**
 * Nothing assigns these fields.
 */
public class User {
    /**
     * The field is named userId, but its JSON key is "id".
     */
    @SerializedName("id")
    private String userId;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("ip_address")
    private String ipAddress;
}
