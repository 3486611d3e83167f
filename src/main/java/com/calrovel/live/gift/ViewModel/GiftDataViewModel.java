/*
 * Fetches gift-panel data for a live room through GiftReposity and publishes each result in its
 * own MutableLiveData field, which views observe. Each load method gets the repository with
 * getService, subscribes once, and on success calls setValue on its field. On error it only prints
 * the stack trace, so the field keeps its previous value and observers hear nothing. loadGifts
 * also copies the gift list and its thresholds into static App fields before publishing, and
 * RecyclerViewAdapter later reads them. buyGrab and loadBuyBox take the user id from
 * UserInfoManager rather than from a parameter.
 */
package com.calrovel.live.gift.ViewModel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.calrovel.live.application.App;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.live.BuyBoxModel;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.bean.live.MyCapitalModel;
import com.galmeto.base.bean.live.PropModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.GiftReposity;

import io.reactivex.functions.Consumer;

public class GiftDataViewModel extends BaseViewModel {
    /**
     * Holds the last gift list result; only loadGifts sets it, and only after the App fields have
     * been written.
     */
    public MutableLiveData<CommonListResult<GiftModel>> giftListData = new MutableLiveData<>();
    public MutableLiveData<PropModel> propData = new MutableLiveData<>();
    public MutableLiveData<MyCapitalModel> capitalData = new MutableLiveData<>();
    /**
     * Filled by buyGrab with the data of the purchase reply.
     */
    public MutableLiveData<GiftAnimationModel.DataBean> giftAnimationData = new MutableLiveData<>();
    /**
     * Filled by loadBuyBox with its reply.
     */
    public MutableLiveData<BuyBoxModel> buyBoxData = new MutableLiveData<>();

    public GiftDataViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * setValue runs after the App fields are written, so an observer of giftListData that reads
     * App.giftModels or the thresholds sees values from this same response. setValue must run on
     * the main thread, so the observable returned by getGift has to deliver there.
     */
    public void loadGifts(String anchorId) {
        getService(GiftReposity.class).getGift(anchorId)
                .subscribe(new Consumer<CommonListResult<GiftModel>>() {
                    @Override
                    public void accept(CommonListResult<GiftModel> giftCommonListResult) throws Exception {
                        // The app keeps the list and its limits for the room's gift panels.
                        App.giftModels = giftCommonListResult.data;
                        App.multiLick = giftCommonListResult.multiLick;
                        App.nobGift = giftCommonListResult.luckyGrabsPrivileges;
                        App.vipGrabLimit = giftCommonListResult.vipGrabLimit;
                        giftListData.setValue(giftCommonListResult);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request leaves giftListData and the App fields unchanged.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Publishes the user's capital into capitalData; a failure leaves the last value in place.
     */
    public void loadCapital(String userid) {
        getService(GiftReposity.class).getMycapital(userid)
                .subscribe(new Consumer<MyCapitalModel>() {
                    @Override
                    public void accept(MyCapitalModel capitalModel) throws Exception {
                        capitalData.setValue(capitalModel);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Publishes the user's packsack props into propData; a failure leaves the last value in place.
     */
    public void loadProps(String userid) {
        getService(GiftReposity.class).getPacksack(userid)
                .subscribe(new Consumer<PropModel>() {
                    @Override
                    public void accept(PropModel propModelCommonResult) throws Exception {
                        propData.setValue(propModelCommonResult);

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * The buyer is the logged-in user from UserInfoManager. The other arguments go to getBuygrab
     * in the order room, is_screen flag, article id, count, and the reply goes to
     * giftAnimationData.
     */
    public void buyGrab(String roomid, Boolean is_screen, String articleId, String num) {
        getService(GiftReposity.class).getBuygrab(
                UserInfoManager.INSTANCE.getUserIdtoString(),
                roomid,
                is_screen,
                articleId,
                num
        )
                .subscribe(new Consumer<GiftAnimationModel.DataBean>() {
                    @Override
                    public void accept(GiftAnimationModel.DataBean dataBean) throws Exception {
                        giftAnimationData.setValue(dataBean);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
    /**
     * Passes the current user id first, then articleId, count and roomId in that order, and
     * publishes the reply in buyBoxData.
     */
    public void loadBuyBox(String articleId,String count,String roomId){
        getService(GiftReposity.class).getBuyBox(UserInfoManager.INSTANCE.getUserIdtoString(),articleId,count,roomId)
                .subscribe(new Consumer<BuyBoxModel>() {
                    @Override
                    public void accept(BuyBoxModel buyBoxModel) throws Exception {
                        buyBoxData.setValue(buyBoxModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
