/*
 * Groups stack frames into a trace serialized under "frames". The builder never sets the
 * "registers" list, so only frames can carry data.
 */
package ir.tapsell.plus.report.stacktrace;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Stacktrace {

    @SerializedName("frames")
    private List<StackFrame> frames;
    @SerializedName("registers")
    private List<?> registers;

    private Stacktrace(StacktraceBuilder stacktraceBuilder) {
        this.frames = stacktraceBuilder.frames;
        this.registers = stacktraceBuilder.registers;
    }

    public static class StacktraceBuilder {
        private List<StackFrame> frames;
        private List<?> registers;

        /**
         * Keeps the given list reference, so frames appear in whatever order the caller supplied.
         */
        public StacktraceBuilder setFrames(List<StackFrame> frames) {
            this.frames = frames;
            return this;
        }

        public Stacktrace build() {
            return new Stacktrace(this);
        }
    }
}
