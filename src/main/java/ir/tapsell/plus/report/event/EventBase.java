/*
 * Empty type that serves as the declared type of the mechanism's data field.
 */
package ir.tapsell.plus.report.event;

public class EventBase {
}
