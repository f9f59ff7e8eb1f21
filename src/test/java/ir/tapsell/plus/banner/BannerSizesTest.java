/*
 * Checks each mapper from a TapsellPlusBannerType to one network's size type, using one size it
 * maps and one it lacks, for which the mapper returns null.
 */
package ir.tapsell.plus.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.applovin.sdk.AppLovinAdSize;
import com.google.android.gms.ads.AdSize;

import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerType;

import org.junit.Test;

public class BannerSizesTest {

    @Test
    public void eachMapperGivesItsSizeAndNullForOneItLacks() {
        // The string form joins width and height with an asterisk.
        assertEquals("468*60", BannerSizes.toBannerSizeString(TapsellPlusBannerType.BANNER_468x60));
        assertSame(TapsellBannerType.BANNER_320x100, BannerSizes.toTapsellBannerType(TapsellPlusBannerType.BANNER_320x100));
        // 728x90 has no Tapsell banner type, so the mapper gives null.
        assertNull(BannerSizes.toTapsellBannerType(TapsellPlusBannerType.BANNER_728x90));
        assertSame(AdSize.FULL_BANNER, BannerSizes.toAdSize(TapsellPlusBannerType.BANNER_468x60));
        assertNull(BannerSizes.toAdSize(TapsellPlusBannerType.BANNER_250x250));
        assertSame(AppLovinAdSize.MREC, BannerSizes.toAppLovinAdSize(TapsellPlusBannerType.BANNER_300x250));
        assertNull(BannerSizes.toAppLovinAdSize(TapsellPlusBannerType.BANNER_320x100));
        // For Unity only a non-null result is asserted; 300x250 is the size it lacks.
        assertNotNull(BannerSizes.toUnityBannerSize(TapsellPlusBannerType.BANNER_728x90));
        assertNull(BannerSizes.toUnityBannerSize(TapsellPlusBannerType.BANNER_300x250));
    }
}
