/*
 * Builds a Banner view in code and refills it from the fragment's arguments whenever they are
 * replaced. showBanners reads the list, feeds the image addresses to the banner and restarts it.
 * It then reapplies visibility through setPkShowing, so a refill cannot reveal the banner during
 * PK. banners stays index-aligned with the images, which is how OnBannerClick maps a tapped
 * position back to its model. Auto-play follows onResume and onPause.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.banner.GlideImageLoader;
import com.galmeto.base.bean.live.BannerModel;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's turning ad banner. Its arguments carry the banners ("fragmentData", a list of
 * BannerModel) and the host's uid ("userinfo"); new arguments show the new banners at once. A tap
 * opens the banner's page in WebActivity, with the host's uid as its agent. The banner is hidden
 * while a PK window takes its place.
 */
public class ViewpageFragment extends Fragment implements OnBannerListener {
    /**
     * Time each page stays before turning, passed to setDelayTime.
     */
    private static final int TURN_DELAY_MS = 3000;

    private Banner banner;
    private List<BannerModel> banners = new ArrayList<>();
    private boolean pkShowing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        banner = new Banner(inflater.getContext());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showBanners();
        return banner;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Before onCreateView the arguments are only stored, and onCreateView shows them later;
        // after it they are shown at once.
        if (banner != null) {
            showBanners();
        }
    }

    public void setPkShowing(boolean pkShowing) {
        this.pkShowing = pkShowing;
        if (banner != null) {
            // Hidden while PK shows or when there is nothing to show, so an empty list stays GONE
            // even without PK.
            banner.setVisibility(pkShowing || banners.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // Ignores positions outside the current list, and taps after the fragment has left its
        // activity.
        if (position < 0 || position >= banners.size() || getActivity() == null) {
            return;
        }
        BannerModel model = banners.get(position);
        // A banner without a link is display-only, and a tap on it does nothing.
        if (model.getHref() == null || model.getHref().isEmpty()) {
            return;
        }
        WebTransportModel page = new WebTransportModel();
        page.url = model.getHref();
        page.title = model.getTitle();
        // The host uid from "userinfo" becomes the agent; without arguments the agent is null.
        page.agentId = getArguments() != null ? getArguments().getString("userinfo") : null;
        Intent intent = new Intent(getActivity(), WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgBanner", page);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty banner is not put into auto-play.
        if (banner != null && !banners.isEmpty()) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    private void showBanners() {
        // Missing arguments or a missing "fragmentData" key leave an empty list rather than null.
        ArrayList<BannerModel> list = getArguments() != null ? getArguments().<BannerModel>getParcelableArrayList("fragmentData") : null;
        banners = list != null ? list : new ArrayList<BannerModel>();
        List<String> images = new ArrayList<>();
        for (BannerModel model : banners) {
            images.add(model.getImg());
        }
        banner.setImages(images).setImageLoader(new GlideImageLoader()).setDelayTime(TURN_DELAY_MS).setOnBannerListener(this).start();
        // Reapplied after every refill so the PK state and an empty list decide visibility.
        setPkShowing(pkShowing);
    }
}
