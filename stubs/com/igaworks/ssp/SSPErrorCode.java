// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): a load or show error.
package com.igaworks.ssp;

public class SSPErrorCode {
    public static final int NOT_INITIALIZED = 1000;
    public static final int INVALID_PARAMETER = 2000;
    public static final int NOT_READY = 3000;
    public static final int LOAD_CANCELED = 4000;

    private final int errorCode;
    private final String errorMessage;

    public SSPErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }

    @Override
    public String toString() { return errorCode + " " + errorMessage; }
}
