// Stand-in for Android's android.net.http.AndroidHttpClient (removed from the platform since API 23, so
// not in android-all 35): an Apache HttpClient (the served httpclient 4.5) with the given user agent
// routed by the system proxy selector (the device's proxy setting) as the device's client is.
package android.net.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final DefaultHttpClient client = new DefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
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
