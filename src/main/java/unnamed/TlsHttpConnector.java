/*
 * Opens HTTP connections with fixed timeouts, no caching by default, no redirect following, and
 * input enabled. Below KitKat it wraps the platform's default SSL socket factory in
 * CompatSslSocketFactory and installs it on HTTPS connections; on newer versions the field is null
 * and the platform default is used. isRetryable returns false.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class TlsHttpConnector extends BaseHttpHelper {
    public final SSLSocketFactory sslSocketFactory;

    @Override
    public final boolean isRetryable() {
        return false;
    }

    public TlsHttpConnector(AppContext appContext) {
        super(appContext);
        // Null on KitKat and later, which leaves HTTPS connections with their default socket
        // factory.
        this.sslSocketFactory = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? new CompatSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()) : null;
    }

    @WorkerThread
    public final HttpURLConnection openConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // URLs whose connection is not HTTP, such as file: URLs, throw IOException.
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Failed to obtain HTTP connection");
        }
        if (this.sslSocketFactory != null && (connection instanceof HttpsURLConnection)) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(this.sslSocketFactory);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
        // setDefaultUseCaches changes the default for URLConnections created later, not just this
        // one.
        httpURLConnection.setDefaultUseCaches(false);
        // Allows 60 s to connect and 61 s for each read.
        httpURLConnection.setConnectTimeout(60000);
        httpURLConnection.setReadTimeout(61000);
        // Redirects are not followed, so the caller gets the 3xx response itself.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setDoInput(true);
        return httpURLConnection;
    }
}
