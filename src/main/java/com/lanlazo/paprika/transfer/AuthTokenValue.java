package com.lanlazo.paprika.transfer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The credentials a task signs in with: the registered device (id and password), the access token
 * issued for it, and an optional user login. Tasks that share one instance share the sign-in.
 */
public class AuthTokenValue {
    public final ReentrantLock lock = new ReentrantLock();

    public String token;
    public String userId;
    public String password;

    private String deviceId;
    private String devicePassword;

    public AuthTokenValue() {
    }

    public AuthTokenValue(String deviceId, String devicePassword) {
        setDevice(deviceId, devicePassword);
    }

    public synchronized void setDevice(String deviceId, String devicePassword) {
        this.deviceId = deviceId;
        this.devicePassword = devicePassword;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized String getDevicePassword() {
        return devicePassword;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
