/*
 * Holds one exception entry for Gson: type, value, module, thread id, mechanism and stack trace,
 * each under a snake_case JSON key. The constructor is private, so every instance comes from the
 * nested builder. The builder has setters only for type, value and stacktrace, so module, threadId
 * and mechanism stay null in any built instance.
 */
package ir.tapsell.plus.report.event;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.plus.report.stacktrace.Stacktrace;

public class ExceptionValue {

    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;
    @SerializedName("module")
    private String module;
    @SerializedName("thread_id")
    private String threadId;
    @SerializedName("mechanism")
    private Mechanism mechanism;
    @SerializedName("stacktrace")
    private Stacktrace stacktrace;

    private ExceptionValue(ExceptionValueBuilder builder) {

        type = builder.type;
        value = builder.value;
        module = builder.module;
        threadId = builder.threadId;
        mechanism = builder.mechanism;
        stacktrace = builder.stacktrace;
    }

    public static class ExceptionValueBuilder {
        private String type;
        private String value;
        private String module;
        private String threadId;
        private Mechanism mechanism;
        private Stacktrace stacktrace;

        public ExceptionValueBuilder setStacktrace(Stacktrace stacktrace) {
            this.stacktrace = stacktrace;
            return this;
        }

        public ExceptionValueBuilder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several values.
         */
        public ExceptionValue build() {
            return new ExceptionValue(this);
        }

        public ExceptionValueBuilder setValue(String value) {
            this.value = value;
            return this;
        }
    }
}
