/*
 * Empty type declared for a stack frame's vars field.
 */
package ir.tapsell.plus.report.stacktrace;

public class FrameVars {
}
