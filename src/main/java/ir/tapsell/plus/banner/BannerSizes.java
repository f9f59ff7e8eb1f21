/*
 * Translates the plus banner-size enum into each ad network's own size form: a width*height
 * string, a Tapsell SDK banner type, a Google AdSize, an AppLovin size and a Unity banner size.
 * Each method is a standalone switch with no shared state. Each one returns null for any size it
 * does not map, so callers must check the result before use.
 */
package ir.tapsell.plus.banner;

import com.applovin.sdk.AppLovinAdSize;
import com.google.android.gms.ads.AdSize;
import com.unity3d.services.banners.UnityBannerSize;

import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerType;

public class BannerSizes {

    /**
     * Writes the size as width*height with an asterisk, so BANNER_468x60 gives "468*60"; any
     * constant not listed falls through to null.
     */
    public static String toBannerSizeString(TapsellPlusBannerType size) {
        switch (size) {
            case BANNER_320x50:
                return "320*50";

            case BANNER_468x60:
                return "468*60";

            case BANNER_728x90:
                return "728*90";

            case BANNER_250x250:
                return "250*250";

            case BANNER_300x250:
                return "300*250";

            case BANNER_320x100:
                return "320*100";

        }
        return null;
    }

    /**
     * Only four sizes have a Tapsell equivalent, so 468x60 and 728x90 fall through to null.
     */
    public static TapsellBannerType toTapsellBannerType(TapsellPlusBannerType size) {

        switch (size) {
            case BANNER_320x50:
                return TapsellBannerType.BANNER_320x50;
            case BANNER_250x250:
                return TapsellBannerType.BANNER_250x250;
            case BANNER_300x250:
                return TapsellBannerType.BANNER_300x250;
            case BANNER_320x100:
                return TapsellBannerType.BANNER_320x100;
        }
        return null;
    }

    /**
     * Maps to Google's predefined sizes, so 320x100 becomes LARGE_BANNER; 250x250 has no entry and
     * yields null.
     */
    public static AdSize toAdSize(TapsellPlusBannerType size) {
        switch (size) {
            case BANNER_320x50:
                return AdSize.BANNER;
            case BANNER_728x90:
                return AdSize.LEADERBOARD;
            case BANNER_300x250:
                return AdSize.MEDIUM_RECTANGLE;
            case BANNER_320x100:
                return AdSize.LARGE_BANNER;
            case BANNER_468x60:
                return AdSize.FULL_BANNER;
            default:
                return null;
        }
    }

    /**
     * Only three sizes map to AppLovin, so 468x60, 250x250 and 320x100 yield null.
     */
    public static AppLovinAdSize toAppLovinAdSize(TapsellPlusBannerType size) {
        switch (size) {
            case BANNER_320x50:
                return AppLovinAdSize.BANNER;
            case BANNER_300x250:
                return AppLovinAdSize.MREC;
            case BANNER_728x90:
                return AppLovinAdSize.LEADER;
            default:
                return null;
        }
    }

    /**
     * Builds Unity sizes from an explicit width and height rather than named constants.
     */
    public static UnityBannerSize toUnityBannerSize(TapsellPlusBannerType size) {
        switch (size) {
            case BANNER_320x50:
                return new UnityBannerSize(320, 50);
            case BANNER_728x90:
                return new UnityBannerSize(728, 90);
            case BANNER_468x60:
                return new UnityBannerSize(468, 60);
            default:
                return null;
        }
    }
}
