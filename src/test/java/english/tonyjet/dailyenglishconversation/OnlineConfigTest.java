/*
 * Tests AppConfig.loadOnlineConfig against JSON bodies that the fresh rule serves over local HTTP
 * with a chosen status, its serve call returning the URL to load. Each test points
 * AppConfig.onlineConfigUrl at a URL, loads, and compares settings(), one string of all fourteen
 * AppConfig fields, so one assertion covers every field. The first test shows that a document is
 * taken once and kept until AppConfig.reset. The second shows that four bad sources change
 * nothing.
 */
package english.tonyjet.dailyenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    @Rule
    public FreshProcess fresh = new FreshProcess();

    /**
     * Thirteen keys whose booleans are each the opposite of StartApp's and whose frame count is 7,
     * not 20, so a document that was taken shows plainly in settings().
     */
    static final String SETTINGS = "{\"s_load_admob_first\": true, \"s_had_ads_when_play_video\": true,"
            + " \"s_had_admob_banner\": false, \"s_had_admob_interstitial\": false, \"s_had_admob_native\": true,"
            + " \"banner_ad_unit_id\": \"b-1\", \"interstitial_full_screen_id\": \"i-1\", \"native_ads_id\": \"n-1\","
            + " \"m_interstitial_frame_show\": 7, \"s_had_fan_banner\": false, \"s_had_fan_interstitial\": false,"
            + " \"fan_banner_ad_unit_id\": \"fb-1\", \"fan_interstitial_full_screen_id\": \"fi-1\"}";

    /**
     * configLoaded comes first, so the string starts with false until a document has been taken;
     * the other thirteen values follow the key order of SETTINGS.
     */
    static String settings() {
        return AppConfig.configLoaded + " " + AppConfig.admobLoadFirst + " " + AppConfig.adsWhenPlayVideo + " "
                + AppConfig.admobBannerEnabled + " " + AppConfig.admobInterstitialEnabled + " "
                + AppConfig.admobNativeEnabled + " " + AppConfig.admobBannerId + " " + AppConfig.admobInterstitialId
                + " " + AppConfig.admobNativeId + " " + AppConfig.interstitialFrameShow + " "
                + AppConfig.fanBannerEnabled + " " + AppConfig.fanInterstitialEnabled + " " + AppConfig.fanBannerId
                + " " + AppConfig.fanInterstitialId;
    }

    @Test
    public void aDocumentWithTheThirteenKeysReplacesTheAdSettingsOnceUntilReset() throws Exception {
        AppConfig.onlineConfigUrl = fresh.serve(200, SETTINGS.getBytes("UTF-8"));
        AppConfig.loadOnlineConfig();
        String loaded = "true true true false false true b-1 i-1 n-1 7 false false fb-1 fi-1";
        assertEquals(loaded, settings());

        // Only the frame count changes, from 7 to 9; the second load still leaves 7, so a loaded
        // config is not replaced.
        AppConfig.onlineConfigUrl = fresh.serve(200, SETTINGS.replace(": 7,", ": 9,").getBytes("UTF-8"));
        AppConfig.loadOnlineConfig();
        assertEquals(loaded, settings());

        AppConfig.reset();
        // onlineConfigUrl still points at the 9 document after reset, so this load gives 9;
        // replacing " 7 " touches only the frame count, the one token that is 7.
        AppConfig.loadOnlineConfig();
        assertEquals(loaded.replace(" 7 ", " 9 "), settings());
    }

    @Test
    public void anHtmlPageAnErrorStatusAMissingKeyOrNoServerLeaveTheSettingsAsTheyWere() throws Exception {
        String before = settings();
        int closedPort;
        // Binds a free port and closes it when the try block ends, which leaves the last URL a
        // port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The four cases are HTML around valid JSON, status 500 with the full document, a document
        // without native_ads_id (its key and comma are removed, so the JSON stays valid), and no
        // server.
        String[] urls = {
                fresh.serve(200, ("<!DOCTYPE html>\n<html><body>" + SETTINGS + "</body></html>").getBytes("UTF-8")),
                fresh.serve(500, SETTINGS.getBytes("UTF-8")),
                fresh.serve(200, SETTINGS.replace("\"native_ads_id\": \"n-1\",", "").getBytes("UTF-8")),
                "http://127.0.0.1:" + closedPort + "/",
        };
        for (String url : urls) {
            AppConfig.onlineConfigUrl = url;
            AppConfig.loadOnlineConfig();
            // The URL is the assertion message, so a failure names the case that changed a
            // setting.
            assertEquals(url, before, settings());
        }
        assertFalse(AppConfig.configLoaded);
        // Shows that before was taken with nothing loaded, so each case is checked against
        // unloaded settings.
        assertTrue(before.startsWith("false"));
    }
}
