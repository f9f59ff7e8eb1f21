package ir.tapsell.plus.sentry.event.breadcrumb;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the "values" array of breadcrumbs. Nothing shown here ever assigns it.
 */
public class Breadcrumbs {
    @SerializedName("values")
    private List<?> values;
}
