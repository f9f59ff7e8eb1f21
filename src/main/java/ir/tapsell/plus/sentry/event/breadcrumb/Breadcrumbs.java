package ir.tapsell.plus.sentry.event.breadcrumb;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the "values" array of breadcrumbs. Nothing assigns it.
 */
public class Breadcrumbs {
    @SerializedName("values")
    private List<?> values;
}
