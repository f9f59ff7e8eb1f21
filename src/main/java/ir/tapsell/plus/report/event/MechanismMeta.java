/*
 * Empty type declared for the mechanism's meta field; when set, it serializes as an empty object.
 */
package ir.tapsell.plus.report.event;

public class MechanismMeta {
}
