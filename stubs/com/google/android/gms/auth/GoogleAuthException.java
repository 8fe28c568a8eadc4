// Stand-in for Play services auth's GoogleAuthException (sign-in service, not served).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
