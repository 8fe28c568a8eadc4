package com.weltabex.model;

/**
 * The KMP Connect server's reply to adding or deleting a server: the server's number and the
 * result message.
 */
public class ConnectServerResponseEntry implements BaseMessage {
    private String serverSq;
    private String message;

    public String getServerSq() {
        return serverSq;
    }

    public void setServerSq(String serverSq) {
        this.serverSq = serverSq;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void getResult(ResponseEntry resultEntry) {
    }
}
