/*
 * Fetches a URL with a GET request and returns the body as one string with line breaks removed. A
 * non-200 status, or any line containing "<!doctype html" in any letter case, yields null. An
 * exception yields an empty string, so callers can see three distinct outcomes.
 */
package english.tonyjet.dailyenglishconversation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpFetcher {
    static JSONObject jsonConfig;
    static InputStream responseStream;
    static String lastContent = "";

    public static String fetchContent(String url) {
        String content = "";
        HttpURLConnection conn = null;

        try {
            URL fetchUrl = new URL(url);
            conn = (HttpURLConnection) fetchUrl.openConnection();

            conn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");

            int responseCode = conn.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String str = in.readLine();

            while (str != null) {
                if (str.toLowerCase().indexOf("<!doctype html") >= 0) {
                    in.close();
                    conn.disconnect();
                    return null;
                }
                // Lines are joined with no separator, so a body of { on one line and "a":1} on the
                // next arrives as {"a":1}. JSON parses this fine unless a string value spans
                // lines.
                content += str;
                str = in.readLine();
            }
            in.close();
        } catch (Exception ex) {
            return "";
        }

        try {
            conn.disconnect();
        } catch (Exception ex) {
            return content;
        }

        return content;
    }
}
