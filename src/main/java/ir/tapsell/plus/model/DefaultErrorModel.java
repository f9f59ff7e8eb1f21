package ir.tapsell.plus.model;

/**
 * Error body of the backend and of the ad server.
 */
public class DefaultErrorModel {
    private String name;
    private String message;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
