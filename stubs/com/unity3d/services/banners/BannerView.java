package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner view of the Unity Ads SDK (which can't be had here). It fills every
 * placement: load() answers onBannerLoaded on the main thread. The caller puts the view into its
 * parent group.
 */
public class BannerView extends FrameLayout {
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerLoaded(BannerView.this);
            }
        });
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);
    }
}
