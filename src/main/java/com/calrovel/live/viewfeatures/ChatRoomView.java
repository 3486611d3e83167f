/*
 * Declares the display callbacks, beyond those of MvpView, that a live chat-room screen
 * implements: toasts, gift and entrance notices, the end-of-live summary, prop use and its result,
 * paged member lists, rankings, banners, follow prompts and room tips. The interface holds no
 * logic; each method receives the data to show as parsed models or strings.
 */
package com.calrovel.live.viewfeatures;

import android.widget.Chronometer;

import com.calrovel.live.model.EndLiveModel;
import com.galmeto.base.bean.live.BannerModel;
import com.galmeto.base.bean.live.EntenModel;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.bean.live.MamberModel;
import com.galmeto.base.bean.live.RankModel;
import com.galmeto.base.bean.live.UsepropConfigModel;

import java.util.ArrayList;
import java.util.List;

public interface ChatRoomView extends MvpView {
    void showToast(String msg);

    void showGift(String giftCount, String giftType, GiftModel giftModel,boolean isLight);

    void showEnten(EntenModel entenModel);

    void showEndLive(long viewCount, EndLiveModel endLiveModel, Chronometer durationTextView);

    void showUseProp(UsepropConfigModel model);

    void showUsePropResult(String message, String color, UsepropConfigModel usepropConfigModel);

    void showMembers(List<MamberModel> mamberModels, long pageindex, long allPageCount, long AllCount);

    void showRank(RankModel rankModel);

    void showBanners(ArrayList<BannerModel> bannerModels);

    void showGiftNotice2(String giftCount, String giftType);

    void showFollowTip(String notice);

    void showFollowResult(String notice, String colorTextValue);

    void showRoomTip(String message);
}
