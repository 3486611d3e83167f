package com.calrovel.live.luckystar.ViewModel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.live.LuckyStarGiftModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.LuckyStarReposity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lucky star game's requests: each press grabs once (grabLiveData), and the final result is
 * asked for when the countdown ends (resultLiveData). A failed request leaves the LiveData as it
 * was and is only printed.
 */
public class LuckyStarDataViewModel extends BaseViewModel {
    public MutableLiveData<LuckyStarGiftModel> grabLiveData = new MutableLiveData<>();
    public MutableLiveData<LuckyStarGiftModel> resultLiveData = new MutableLiveData<>();

    public LuckyStarDataViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * One press of the current user. The payload names the user, as sendLuckyStarGift sends it
     * unchanged.
     */
    public void grab() {
        JSONObject contents = new JSONObject();
        try {
            contents.put("uid", UserInfoManager.INSTANCE.getUserIdtoString());
            contents.put("token", UserInfoManager.INSTANCE.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getService(LuckyStarReposity.class).sendLuckyStarGift(contents.toString())
                .subscribe(gift -> grabLiveData.setValue(gift), Throwable::printStackTrace);
    }

    public void requestResult(String uid) {
        getService(LuckyStarReposity.class).getLuckyStarResult(uid)
                .subscribe(gift -> resultLiveData.setValue(gift), Throwable::printStackTrace);
    }
}
