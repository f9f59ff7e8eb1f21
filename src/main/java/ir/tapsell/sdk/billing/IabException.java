/*
 * Carries an IabResult holding a billing response code. Every constructor funnels into the last
 * one, which passes the result's formatted message up as the exception message.
 */
package ir.tapsell.sdk.billing;

public class IabException extends Exception {
    IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

}
