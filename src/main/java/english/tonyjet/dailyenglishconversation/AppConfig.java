/*
 * Holds the app's shared settings as mutable static fields: ad switches and unit IDs, audio
 * download locations and lesson unlocking values, each starting from a built-in default.
 * loadOnlineConfig fetches a JSON document through HttpFetcher and, only if every expected key
 * parses, overwrites the ad fields in one pass and marks the configuration as loaded. Later calls
 * do nothing until reset clears that mark, and reset also returns the interstitial counter to -1.
 * Other classes read these fields directly, such as LessonAdapter with freeLessonLimit and
 * unlocked, and AppUtils with debugLogEnabled.
 */
package english.tonyjet.dailyenglishconversation;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Guards loadOnlineConfig. It is set only after a successful parse and cleared by reset, so
     * after a failed fetch it stays false and the next call tries again.
     */
    public static boolean configLoaded = false;

    /**
     * The values from here to the FAN placement IDs are defaults that stay in force until a
     * successful loadOnlineConfig replaces them. debugLogEnabled is not among the fetched keys.
     */
    public static boolean admobLoadFirst = false;
    public static boolean debugLogEnabled = false;
    public static boolean adsWhenPlayVideo = false;
    public static boolean admobBannerEnabled = true;
    public static boolean admobInterstitialEnabled = true;
    public static boolean admobNativeEnabled = false;
    public static int interstitialFrameShow = 20;
    public static String admobBannerId = "ADMOB_AD_UNIT_ID_1";
    public static String admobInterstitialId = "ADMOB_AD_UNIT_ID_2";
    public static String admobNativeId = "ADMOB_AD_UNIT_ID_1";

    public static boolean fanBannerEnabled = true;
    public static boolean fanInterstitialEnabled = true;
    public static String fanBannerId = "FAN_PLACEMENT_ID_1";
    public static String fanInterstitialId = "FAN_PLACEMENT_ID_2";


    /**
     * Visits counted toward the next interstitial (list loads, lesson opens and backs). reset()
     * returns it to -1.
     */
    public static int interstitialCounter = -1;
    /**
     * This is a boxed Boolean, and LessonAdapter.getView unboxes it in its lock test, so it must
     * not be set to null.
     */
    public static Boolean unlocked = false;
    public static String audioZipName = "audio.zip";
    public static String audioFolder = "/english.tonyjet.dailyenglishconversation/audio/";
    public static String audioDownloadUrl = "https://files.example/audio.zip?dl=1";
    public static String onlineConfigUrl = "https://config.example/OnlineConfig.xml";

    public static int downloadStep = 0;
    /**
     * LessonAdapter shows a row as playable when its 0-based position is below this value. With
     * 200 lessons in LessonData and a limit of 200, positions 0 to 199 all qualify.
     */
    public static int freeLessonLimit = 200;

    /**
     * Does blocking network I/O through HttpURLConnection, so on Android it has to run off the
     * main thread.
     */
    public static void loadOnlineConfig() {
        if (AppConfig.configLoaded) {
            return;
        }
        try {
            String config = HttpFetcher.fetchContent(onlineConfigUrl);
            AppUtils.logDebug("===== getOnlineConfig jsonContent " + config);
            // fetchContent returns null for a non-200 reply or an HTML page, and this check skips
            // that case. It returns an empty string on an exception, which makes the JSONObject
            // constructor throw and lands in the catch below.
            if (config != null) {
                try {
                    JSONObject jo = new JSONObject(config);

                    // Every key is read into a local before any field changes. A missing key or a
                    // wrong type therefore throws JSONException first and leaves all settings,
                    // configLoaded included, as they were.
                    boolean s_load_admob_first = jo.getBoolean("s_load_admob_first");
                    boolean s_had_ads_when_play_video = jo.getBoolean("s_had_ads_when_play_video");

                    boolean s_had_admob_banner = jo.getBoolean("s_had_admob_banner");
                    boolean s_had_admob_interstitial = jo.getBoolean("s_had_admob_interstitial");
                    boolean s_had_admob_native = jo.getBoolean("s_had_admob_native");
                    String banner_ad_unit_id = jo.getString("banner_ad_unit_id");
                    String interstitial_full_screen_id = jo.getString("interstitial_full_screen_id");
                    String native_ads_id = jo.getString("native_ads_id");
                    int m_interstitial_frame_show = jo.getInt("m_interstitial_frame_show");

                    boolean s_had_fan_banner = jo.getBoolean("s_had_fan_banner");
                    boolean s_had_fan_interstitial = jo.getBoolean("s_had_fan_interstitial");
                    String fan_banner_ad_unit_id = jo.getString("fan_banner_ad_unit_id");
                    String fan_interstitial_full_screen_id = jo.getString("fan_interstitial_full_screen_id");

                    configLoaded = true;
                    admobLoadFirst = s_load_admob_first;

                    adsWhenPlayVideo = s_had_ads_when_play_video;

                    admobBannerEnabled = s_had_admob_banner;
                    admobInterstitialEnabled = s_had_admob_interstitial;
                    admobNativeEnabled = s_had_admob_native;
                    admobBannerId = banner_ad_unit_id;
                    admobInterstitialId = interstitial_full_screen_id;
                    admobNativeId = native_ads_id;
                    interstitialFrameShow = m_interstitial_frame_show;

                    fanBannerEnabled = s_had_fan_banner;
                    fanInterstitialEnabled = s_had_fan_interstitial;
                    fanBannerId = fan_banner_ad_unit_id;
                    fanInterstitialId = fan_interstitial_full_screen_id;

                    AppUtils.logDebug("===== getOnlineConfig s_load_admob_first " + s_load_admob_first);
                    AppUtils.logDebug("===== getOnlineConfig s_had_admob_when_play_video " + s_had_ads_when_play_video);
                    AppUtils.logDebug("===== getOnlineConfig s_had_admob_banner " + s_had_admob_banner);
                    AppUtils.logDebug("===== getOnlineConfig s_had_admob_interstitial " + s_had_admob_interstitial);
                    AppUtils.logDebug("===== getOnlineConfig s_had_admob_native " + s_had_admob_native);
                    AppUtils.logDebug("===== getOnlineConfig banner_ad_unit_id " + banner_ad_unit_id);
                    AppUtils.logDebug("===== getOnlineConfig interstitial_full_screen_id " + interstitial_full_screen_id);
                    AppUtils.logDebug("===== getOnlineConfig m_interstitial_frame_show " + m_interstitial_frame_show);


                    AppUtils.logDebug("===== getOnlineConfig s_had_fan_banner " + s_had_fan_banner);
                    AppUtils.logDebug("===== getOnlineConfig s_had_fan_interstitial " + s_had_fan_interstitial);
                    AppUtils.logDebug("===== getOnlineConfig fan_banner_ad_unit_id " + fan_banner_ad_unit_id);
                    AppUtils.logDebug("===== getOnlineConfig fan_interstitial_full_screen_id " + fan_interstitial_full_screen_id);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the load flag and the counter are reset. The ad values from the last successful load
     * stay until the next loadOnlineConfig overwrites them.
     */
    public static void reset() {
        AppConfig.configLoaded = false;
        AppConfig.interstitialCounter = -1;
    }
}
