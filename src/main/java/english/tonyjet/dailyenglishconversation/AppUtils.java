/*
 * Static helpers used across the app: reading an asset as text, decoding Base64 to a string,
 * showing a short toast, checking connectivity, and writing debug logs that
 * AppConfig.debugLogEnabled switches on.
 */
package english.tonyjet.dailyenglishconversation;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {
    static String saveFileName = "save.txt";

    /**
     * Returns the asset's lines, each followed by "\n", so even the last line ends in a newline.
     * On a read error the exception is discarded and whatever was read so far is returned, which
     * is an empty string if the asset could not be opened.
     */
    public static String readAsset(Context context, String assetName) {
        StringBuilder buf = new StringBuilder();
        InputStream json = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            json = context.getResources().getAssets()
                    .open(assetName, AssetManager.ACCESS_RANDOM);
            in = new InputStreamReader(json);
            reader = new BufferedReader(in);
            String str;
            while ((str = reader.readLine()) != null) {
                buf.append(str).append("\n");
            }

        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Failures while closing are swallowed, so the method still returns its buffer.
            try {
                if (in != null)
                    in.close();
                if (json != null)
                    json.close();
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return buf.toString();
    }

    /**
     * Flag 0 is Base64.DEFAULT, and bytes are converted with the platform default charset in both
     * directions. Invalid input or a null s is caught and yields an empty string.
     */
    public static String decodeBase64(String s) {
        try {
            byte[] bytes = Base64.decode(s.getBytes(), 0);
            return new String(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
     * service or a missing network array gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = null;
            NetworkInfo[] allNetInfo = connectivityManager.getAllNetworkInfo();
            if (allNetInfo != null) {
                for (int i = 0; i < allNetInfo.length; i++) {
                    info = allNetInfo[i];
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Output appears only while AppConfig.debugLogEnabled is true.
     */
    public static void logDebug(String message) {
        if (AppConfig.debugLogEnabled)
            Log.d("==========: ", message);
    }

    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
