// Stand-in for Android's android.net.http.AndroidHttpClient (removed from the platform since API 23, so
// not in android-all 35): an Apache HttpClient (the served httpclient 4.5) with the given user agent
// that follows the system's proxy setting as the device's client does.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final SystemDefaultHttpClient client = new SystemDefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60 * 1000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60 * 1000);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
        return client.execute(request);
    }

    public ClientConnectionManager getConnectionManager() {
        return client.getConnectionManager();
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
