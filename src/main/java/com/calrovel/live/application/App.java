package com.calrovel.live.application;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.bean.user.LoginModel;
import com.quararen.share.ShareConfig;
import com.quararen.ut.helper.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application (named in the manifest). BaseApplication runs the shared start-up; App
 * gives it the channel and app id, and holds the app-wide state that screens read and write as
 * App.xxx.
 */
public class App extends BaseApplication {
    /** Market channel reported to the server and analytics. */
    public static final String CHANNEL = "ASO000";
    public static final int APP_ID = 2;

    private static App instance;
    private final AppInterface appInterface = new AppInterfaceImpl();

    /** Option lists of the report, manage, mute, ban and share menus, filled by AppInterfaceImpl. */
    public static List<String> repostItem = new ArrayList<>();
    public static List<String> repostList = new ArrayList<>();
    public static List<String> listReport = new ArrayList<>();
    public static List<String> listMore = new ArrayList<>();
    public static List<String> listnospeaking = new ArrayList<>();
    public static List<String> listnoliving = new ArrayList<>();
    public static List<String> listShare = new ArrayList<>();

    /** Device id sent with logins and registration. */
    public static String imei = "";
    /** Set from the login reply: the user is a union (agent) host. */
    public static boolean isUnionHost;
    /** Set from the login reply: "0" while the user has not yet sent a grab gift. */
    public static String havesendgrab;
    public static boolean is_viceAgent;
    public static boolean isNewAgent;
    public static boolean isPotential;
    public static boolean isNewTask;
    public static boolean isShowme;
    public static boolean isLiveManage;
    public static boolean isCurrentStatePK;
    public static boolean isRecharge;
    public static boolean isLureRecharge;
    public static boolean isOnePriceCharge;
    public static boolean isUsedOnePriceGift;
    public static String medalImg = "";
    public static String secretPsd = "";
    public static String cash = "0";
    public static String UpDataUrl = "";
    public static int upCode;
    public static int cryptCode;
    public static int roomalrWatchTime;
    public static int statusBarHeight;
    public static DisplayMetrics screenDpx = new DisplayMetrics();
    public static String FILEPATHHTTP = "";
    /** Prices of the barrage, world broadcast and transfer messages, from the room config. */
    public static String barrageCoin = "0";
    public static String broadcastCoin = "0";
    public static String transferCoin = "0";
    public static List<String> nobGift = new ArrayList<>();
    public static List<String> vipGrabLimit = new ArrayList<>();
    public static List<String> multiLick = new ArrayList<>();
    public static List<String> listAnnounce = new ArrayList<>();
    public static List<String> pkMatchList = new ArrayList<>();
    public static List<GiftModel> giftModels = new ArrayList<>();
    public static List<GiftModel> giftList = new ArrayList<>();
    public static List<GiftModel> packbacklists = new ArrayList<>();
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * The first-recharge offer of the login that becomes the current one (after a login, after
     * registering, at a start with a saved login): shown while the user has never recharged.
     */
    public static void setRecharge(LoginModel login) {
        isRecharge = login.isHas_recharge();
        isLureRecharge = !isRecharge;
    }

    public static App getInstance() {
        return instance;
    }

    /** Finishes every open activity (all those created since start-up). */
    public void finishActivity() {
        ActivityManager.getInstance().finishAll();
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        Fresco.initialize(this);
    }

    @Override
    public ShareConfig newShareConfig() {
        return new ShareConfig();
    }

    /** Runs on BaseApplication's start-up thread, in the main process only. */
    @Override
    public void initSDKOnMainProcess() {
        appInterface.initInBackground(this);
    }

    @Override
    public String getChanic() {
        return CHANNEL;
    }

    @Override
    public int getAppId() {
        return APP_ID;
    }
}
