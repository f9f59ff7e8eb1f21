/*
 * Holds one error report as an object that Gson turns into JSON, each field under the key in its
 * @SerializedName, such as event_id or server_name. Callers fill a SentryEvent.Builder with
 * chained setters and then call build(). The private constructor copies every builder field into
 * the new event, so an event is only made through the builder and has no setters afterwards.
 * Nested parts such as tags, contexts, exception and message are stored by reference, so one
 * object passed to two builders is shared by both events.
 */
package ir.tapsell.plus.sentry.event;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.plus.sentry.event.breadcrumb.Breadcrumbs;
import ir.tapsell.plus.sentry.event.context.SentryContexts;
import ir.tapsell.plus.report.event.ExceptionList;
import ir.tapsell.plus.report.message.Message;
import ir.tapsell.plus.report.sdk.SdkInfo;
import ir.tapsell.plus.report.user.User;

import java.util.List;

public class SentryEvent {
    @SerializedName("event_id")
    private String eventId;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("platform")
    private String platform;

    /**
     * The level is plain text, not an enum, and setLevel accepts any String, so a caller holding a
     * level value must turn it into a String first.
     */
    @SerializedName("level")
    private String level;

    @SerializedName("logger")
    private String logger;

    @SerializedName("transaction")
    private String transaction;

    @SerializedName("server_name")
    private String serverName;

    @SerializedName("release")
    private String release;

    @SerializedName("dist")
    private String dist;

    @SerializedName("tags")
    private SentryTags tags;

    @SerializedName("environment")
    private String environment;

    @SerializedName("modules")
    private List<?> modules;

    @SerializedName("extra")
    private SentryExtra extra;

    @SerializedName("fingerprint")
    private List<String> fingerprint;

    @SerializedName("exception")
    private ExceptionList exception;

    @SerializedName("message")
    private Message message;

    @SerializedName("breadcrumbs")
    private Breadcrumbs breadcrumbs;

    @SerializedName("user")
    private User user;

    @SerializedName("contexts")
    private SentryContexts contexts;

    /**
     * This SdkInfo comes from the report.sdk package, a different type from the context-package
     * SdkInfo that SentryContexts holds.
     */
    @SerializedName("sdk")
    private SdkInfo sdk;

    /**
     * Private, so build() is the only way to create an event. It copies all twenty builder fields,
     * and any field the builder has no setter for arrives as null.
     */
    private SentryEvent(Builder builder) {
        this.eventId = builder.eventId;
        this.timestamp = builder.timestamp;
        this.platform = builder.platform;
        this.level = builder.level;
        this.logger = builder.logger;
        this.transaction = builder.transaction;
        this.serverName = builder.serverName;
        this.release = builder.release;
        this.dist = builder.dist;
        this.tags = builder.tags;
        this.environment = builder.environment;
        this.modules = builder.modules;
        this.extra = builder.extra;
        this.fingerprint = builder.fingerprint;
        this.exception = builder.exception;
        this.message = builder.message;
        this.breadcrumbs = builder.breadcrumbs;
        this.user = builder.user;
        this.contexts = builder.contexts;
        this.sdk = builder.sdk;
    }

    /**
     * Only nine of the twenty fields have a setter here. Each setter returns the same builder so
     * calls chain, and a repeated call overwrites the earlier value. The builder can be reused:
     * each build() makes a new event from the values current at that moment, and later changes to
     * the builder leave earlier events as they were, apart from the nested objects they share.
     */
    public static class Builder {
        private String           eventId;
        private String           timestamp;
        private String           platform;
        private String           level;
        private String           logger;
        private String           transaction;
        private String           serverName;
        private String           release;
        private String           dist;
        private SentryTags       tags;
        private String           environment;
        private List<?>          modules;
        private SentryExtra      extra;
        private List<String>     fingerprint;
        private ExceptionList    exception;
        private Message          message;
        private Breadcrumbs      breadcrumbs;
        private User             user;
        private SentryContexts   contexts;
        private SdkInfo          sdk;

        public Builder setEventId(String eventId) {
            this.eventId = eventId;

            return this;
        }

        public Builder setTimestamp(String timestamp) {
            this.timestamp = timestamp;

            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;

            return this;
        }

        public Builder setLevel(String level) {
            this.level = level;

            return this;
        }

        public Builder setTags(SentryTags tags) {
            this.tags = tags;

            return this;
        }

        public Builder setException(ExceptionList exception) {
            this.exception = exception;

            return this;
        }

        public Builder setMessage(Message message) {
            this.message = message;

            return this;
        }

        public Builder setContexts(SentryContexts contexts) {
            this.contexts = contexts;

            return this;
        }

        public Builder setSdk(SdkInfo sdk) {
            this.sdk = sdk;

            return this;
        }

        public SentryEvent build() {
            return new SentryEvent(this);
        }
    }
}
