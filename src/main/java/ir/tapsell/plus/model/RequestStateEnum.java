package ir.tapsell.plus.model;

/**
 * Where the request of a local zone stands.
 */
public enum RequestStateEnum {
    UNKNOWN,
    SEND_REQUEST,
    IN_REQUEST,
    IS_READY,
    DELIVERED,
    FINISHED
}
