/*
 * Records what happened to one network zone of a waterfall in two phases, request and show, each
 * with a flag for the attempt, its outcome and the time of each step. The network is fixed when
 * the tracker is made, and every other field starts at false, 0 or null and changes only through
 * its own setter. No setter checks or changes another field, so the caller keeps the flags and
 * their timestamps in step, for example setting hasFilled together with fillTimestamp.
 */
package ir.tapsell.plus.model;

/**
 * What happened to one network zone of a waterfall: the request and show attempts, fill, win and
 * errors, each with the time it happened.
 */
public class ZoneModelTracker {
    private final AdNetworkEnum adNetworkEnum;

    /**
     * Request phase: the attempt, then either an error with its message, code and time, or a fill
     * with its time.
     */
    private boolean hasTriedToRequest;
    private long requestTimestamp;
    private boolean hasErrorInRequest;
    private String requestErrorMessage;
    private int requestErrorCode;
    private long requestErrorTimestamp;
    /**
     * Nothing here makes a fill and a request error exclusive; both flags can be true if a caller
     * sets them.
     */
    private boolean hasFilled;
    private long fillTimestamp;

    /**
     * Show phase, set the same way as the request phase: the attempt, then a show error with its
     * details, or a win.
     */
    private boolean hasTriedToShow;
    private long showTimestamp;
    private boolean hasErrorInShow;
    private String showErrorMessage;
    private int showErrorCode;
    private long showErrorTimestamp;
    /**
     * hasWin and hasTriedToShow are separate flags, and setting one leaves the other as it was.
     */
    private boolean hasWin;
    private long winTimestamp;

    /**
     * The network is the only value set here, and it stays the same for the tracker's whole life.
     */
    public ZoneModelTracker(AdNetworkEnum adNetworkEnum) {
        this.adNetworkEnum = adNetworkEnum;
    }

    public AdNetworkEnum getAdNetworkEnum() {
        return adNetworkEnum;
    }

    public boolean hasTriedToRequest() {
        return hasTriedToRequest;
    }

    public void setHasTriedToRequest(boolean hasTriedToRequest) {
        this.hasTriedToRequest = hasTriedToRequest;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public boolean hasErrorInRequest() {
        return hasErrorInRequest;
    }

    public void setHasErrorInRequest(boolean hasErrorInRequest) {
        this.hasErrorInRequest = hasErrorInRequest;
    }

    public String getRequestErrorMessage() {
        return requestErrorMessage;
    }

    public void setRequestErrorMessage(String requestErrorMessage) {
        this.requestErrorMessage = requestErrorMessage;
    }

    public int getRequestErrorCode() {
        return requestErrorCode;
    }

    public void setRequestErrorCode(int requestErrorCode) {
        this.requestErrorCode = requestErrorCode;
    }

    public long getRequestErrorTimestamp() {
        return requestErrorTimestamp;
    }

    public void setRequestErrorTimestamp(long requestErrorTimestamp) {
        this.requestErrorTimestamp = requestErrorTimestamp;
    }

    public boolean hasFilled() {
        return hasFilled;
    }

    public void setHasFilled(boolean hasFilled) {
        this.hasFilled = hasFilled;
    }

    public long getFillTimestamp() {
        return fillTimestamp;
    }

    public void setFillTimestamp(long fillTimestamp) {
        this.fillTimestamp = fillTimestamp;
    }

    public boolean hasTriedToShow() {
        return hasTriedToShow;
    }

    public void setHasTriedToShow(boolean hasTriedToShow) {
        this.hasTriedToShow = hasTriedToShow;
    }

    public long getShowTimestamp() {
        return showTimestamp;
    }

    public void setShowTimestamp(long showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    public boolean hasErrorInShow() {
        return hasErrorInShow;
    }

    public void setHasErrorInShow(boolean hasErrorInShow) {
        this.hasErrorInShow = hasErrorInShow;
    }

    public String getShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(String showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    public int getShowErrorCode() {
        return showErrorCode;
    }

    public void setShowErrorCode(int showErrorCode) {
        this.showErrorCode = showErrorCode;
    }

    public long getShowErrorTimestamp() {
        return showErrorTimestamp;
    }

    public void setShowErrorTimestamp(long showErrorTimestamp) {
        this.showErrorTimestamp = showErrorTimestamp;
    }

    public boolean hasWin() {
        return hasWin;
    }

    public void setHasWin(boolean hasWin) {
        this.hasWin = hasWin;
    }

    public long getWinTimestamp() {
        return winTimestamp;
    }

    /**
     * Like every timestamp here, it is 0 until set, so 0 means the step never happened only if
     * callers never store 0 themselves.
     */
    public void setWinTimestamp(long winTimestamp) {
        this.winTimestamp = winTimestamp;
    }
}
