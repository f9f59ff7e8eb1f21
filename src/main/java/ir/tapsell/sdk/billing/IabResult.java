/*
 * Pairs a billing response code with a message. A null or blank message is replaced by the code's
 * own text; otherwise that text is appended, so (6, "Failed") reads "Failed (response: 6:Error)".
 */
package ir.tapsell.sdk.billing;

public class IabResult {
    String message;
    int responseCode;

    public IabResult(int response, String message) {
        responseCode = response;
        if (message == null || message.trim().length() == 0) {
            this.message = StoreBillingHelper.getResponseMessage(response);
        }
        else {
            this.message = message + " (response: " + StoreBillingHelper.getResponseMessage(response) + ")";
        }
    }
    public String getMessage() { return message; }

    public String toString() { return "TapsellIabResult: " + getMessage(); }
}
