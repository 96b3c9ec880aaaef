/*
 * An exception that folds an optional message, an ErrorInfo's description and a cause into one
 * message, and copies the ErrorInfo's code and subcode. printStackTrace prints that message with a
 * decoded suffix and then the cause's trace, instead of its own frames.
 */
package com.ss.android.socialbase.appdownloader.error;

public class ErrorInfoException extends Exception {

    /**
     * Stays -1, as does subCode, when no ErrorInfo is given.
     */
    protected int code = -1;

    protected int subCode = -1;

    protected Throwable cause;

    public ErrorInfoException(String message, ErrorInfo errorInfo, Throwable throwable) {
        // Each of the three parts is dropped when its argument is null. With only a message and a
        // cause, the text is the message, a separator fragment, another fragment and the cause's
        // toString().
        super((message == null ? "" : message + decodeErrorString(0, 1, 4696)) + (errorInfo == null ? "" : decodeErrorString(1, 11, 1562) + errorInfo.getDescription() + decodeErrorString(11, 13, 560)) + (throwable != null ? decodeErrorString(13, 24, 972) + throwable : ""), throwable);
        if (errorInfo != null) {
            this.code = errorInfo.getCode();
            this.subCode = errorInfo.getSubCode();
        }
        this.cause = throwable;
    }

    @Override
    public void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
            return;
        }
        // Locking System.err keeps the two outputs together against other threads that also lock
        // System.err.
        synchronized (System.err) {
            System.err.println(super.getMessage() + decodeErrorString(24, 46, 32313));
            this.cause.printStackTrace();
        }
    }

    private static short[] encodedErrorStrings = {4728, 1586, 1642, 1653, 1641, 1651, 1646, 1651, 1653, 1652, 1568, 537, 528, 943, 941, 953, 959, 937, 936, 1004, 942, 949, 1014, 1004, 32258, 32281, 32343, 32348, 32330, 32333, 32348, 32349, 32281, 32348, 32321, 32346, 32348, 32329, 32333, 32336, 32342, 32343, 32281, 32336, 32330, 32259};

    /**
     * encodedErrorStrings is a static field, so it is set before any constructor runs, even though
     * it appears later in the source.
     */
    private static String decodeErrorString(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedErrorStrings[start + i] ^ key);
        }
        return new String(res);
    }
}
