/*
 * Represents one stack-trace frame as Gson fields, covering file and function names, line and
 * column, and the surrounding source lines. The constructor is private, so instances come only
 * from the nested builder, whose build passes itself to the constructor. The builder can set
 * filename, function, module, line number and the in-app flag; every other field keeps its
 * default.
 */
package ir.tapsell.plus.report.stacktrace;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StackFrame {

    @SerializedName("vars")
    private FrameVars vars;
    @SerializedName("filename")
    private String filename;
    @SerializedName("function")
    private String function;
    @SerializedName("raw_function")
    private String rawFunction;
    @SerializedName("module")
    private String module;
    /**
     * Primitive, so an unset line number serializes as 0 rather than being left out.
     */
    @SerializedName("lineno")
    private int lineno;
    /**
     * The builder has no setter for this, so every frame serializes colno as 0.
     */
    @SerializedName("colno")
    private int colno;
    @SerializedName("abs_path")
    private String absPath;

    @SerializedName("context_line")
    private String contextLine;

    @SerializedName("pre_context")
    private List<String> preContext;
    @SerializedName("post_context")
    private List<String> postContext;

    /**
     * False unless setInApp(true) was called on the builder.
     */
    @SerializedName("in_app")
    private boolean inApp;

    /**
     * Copies each builder value except vars, so vars in a frame is always null.
     */
    private StackFrame(StackFrameBuilder stackFrameBuilder) {
        this.filename = stackFrameBuilder.filename;
        this.function = stackFrameBuilder.function;
        this.rawFunction = stackFrameBuilder.rawFunction;
        this.module = stackFrameBuilder.module;
        this.lineno = stackFrameBuilder.lineno;
        this.colno = stackFrameBuilder.colno;
        this.absPath = stackFrameBuilder.absPath;
        this.contextLine = stackFrameBuilder.contextLine;
        this.preContext = stackFrameBuilder.preContext;
        this.postContext = stackFrameBuilder.postContext;
        this.inApp = stackFrameBuilder.inApp;
    }

    public static class StackFrameBuilder {
        private String filename;
        private String function;
        private String rawFunction;
        private String module;
        private int lineno;
        private int colno;
        private String absPath;

        private String contextLine;

        private List<String> preContext;
        private List<String> postContext;

        private boolean inApp;
        private FrameVars vars;

        public StackFrameBuilder setLineno(int lineno) {
            this.lineno = lineno;
            return this;
        }

        public StackFrameBuilder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public StackFrameBuilder setInApp(boolean inApp) {
            this.inApp = inApp;
            return this;
        }

        /**
         * Each call makes a new frame from the current builder values, so the builder can be
         * reused for further frames.
         */
        public StackFrame build() {
            return new StackFrame(this);
        }

        public StackFrameBuilder setFunction(String function) {
            this.function = function;
            return this;
        }

        public StackFrameBuilder setModule(String module) {
            this.module = module;
            return this;
        }
    }


}
