/*
 * Wraps a list of exception values under the JSON key "values" for Gson. The constructor is
 * private, so instances come only from the nested builder.
 */
package ir.tapsell.plus.report.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExceptionList {

    @SerializedName("values")
    private List<ExceptionValue> values;

    private ExceptionList(ExceptionListBuilder builder) {
        values = builder.values;
    }

    public static class ExceptionListBuilder {
        private List<ExceptionValue> values;

        /**
         * Stores the caller's list reference as given; passing null leaves the field null.
         */
        public ExceptionListBuilder setValues(List<ExceptionValue> values) {
            this.values = values;
            return this;
        }

        public ExceptionList build() {
            return new ExceptionList(this);
        }
    }
}
