/*
 * Declares no fields, so Gson writes an instance as an empty JSON object.
 */
package ir.tapsell.plus.sentry.event;

public class SentryExtra {
}
