/*
 * Carries a log message and its parameter list for Gson, and is created only through the nested
 * builder.
 */
package ir.tapsell.plus.report.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message {
    @SerializedName("message")
    private String message;
    @SerializedName("params")
    private List<String> params;

    private Message(MessageBuilder messageBuilder) {
        this.message = messageBuilder.message;
        this.params = messageBuilder.params;
    }

    /**
     * Only the message text can be set, so params in a built Message is always null.
     */
    public static class MessageBuilder {
        private String message;
        private List<String> params;

        public MessageBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Message build() {
            return new Message(this);
        }
    }
}
