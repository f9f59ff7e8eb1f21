/*
 * Gives subclasses empty failure and completion callbacks, so each subclass overrides only the
 * ones it needs.
 */
package ir.tapsell.plus.waterfall;

abstract class BaseListener {
    void onFailure(String error) {
    }

    void onComplete() {
    }
}
