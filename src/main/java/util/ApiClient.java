package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the publisher's apps server, which serves the lists of promoted apps as JSON. Calls
 * block, so callers run them off the main thread.
 */
public class ApiClient {

    /**
     * The server's address; the system property apps.server points it elsewhere.
     */
    public static String serverUrl = System.getProperty("apps.server", "https://apps-publisher.example/");

    /**
     * Both methods run on the thread that called fetch, not on the main thread.
     */
    public interface ResponseCallback {
        void onSuccess(int code, String response);

        void onFailure(int code, String response);
    }

    /** The list shown on the start screen. */
    public static void fetchSplashApps(ResponseCallback callback) {
        fetch("splash_apps.json", callback);
    }

    /** The list shown on the exit screen. */
    public static void fetchExitApps(ResponseCallback callback) {
        fetch("exit_apps.json", callback);
    }

    /**
     * A 2xx answer goes to onSuccess with its body; any other status, or no answer (code 0), goes
     * to onFailure.
     */
    static void fetch(String path, ResponseCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            // Blocks until the server answers; a failed connection throws and ends in onFailure
            // with code 0.
            int code = connection.getResponseCode();
            // Integer division maps 200 to 299 to 2, so 204 counts as success and 304 does not.
            if (code / 100 == 2) {
                callback.onSuccess(code, read(connection.getInputStream()));
            } else {
                // The status line's message is passed on and may be null.
                callback.onFailure(code, connection.getResponseMessage());
            }
        } catch (IOException e) {
            // Code 0 means no HTTP answer. An error while reading a 2xx body also lands here, so
            // onFailure(0) can follow a 2xx status.
            callback.onFailure(0, e.toString());
        }
    }

    private static String read(InputStream in) throws IOException {
        // Closes the caller's stream once it is read.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
