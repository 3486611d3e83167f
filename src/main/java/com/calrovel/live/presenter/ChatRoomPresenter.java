/*
 * Sends the chat room's requests for the current user and hands each reply to ChatRoomView. Two
 * paths are used: repository calls return RxJava streams whose success and error consumers call
 * the view directly, while HttpAction callbacks parse the JSON with Gson TypeTokens and post to
 * the UI thread through onUi. onUi drops the update once the activity is finishing. enterRoom
 * stores the LiveModel that fetchPropPrices, followHost, fetchEndLiveInfo and refresh read later;
 * before it runs they send an empty room id, and refresh does nothing. Every request carries the
 * user id from uid(), and the HttpAction ones also carry the stored token.
 */
package com.calrovel.live.presenter;

import android.app.Activity;
import android.widget.Chronometer;

import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.EndLiveModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.viewfeatures.ChatRoomView;
import com.galmeto.base.bean.live.BannerModel;
import com.galmeto.base.bean.live.EntenModel;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.bean.live.HotRankModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.MamberModel;
import com.galmeto.base.bean.live.RankModel;
import com.galmeto.base.bean.live.UsepropConfigModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.GiftReposity;
import com.galmeto.base.service.RoomReposity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The room requests of the chat panel (NewChatLink): entering and leaving, members, ranks,
 * follow, banners, gifts, PK cancel and the end of the live. Results go to the ChatRoomView on
 * the UI thread.
 */
public class ChatRoomPresenter {
    private final Activity activity;
    private final ChatRoomView view;
    /**
     * Each presenter gets its own repositories; their streams are subscribed here with toastError
     * as the failure path.
     */
    private final RoomReposity roomReposity = new RoomReposity();
    private final GiftReposity giftReposity = new GiftReposity();
    /**
     * Set only by enterRoom, and null before then; the room-id lookups turn that null into an
     * empty string.
     */
    private LiveModel liveModel;

    public ChatRoomPresenter(Activity activity, ChatRoomView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 进入房间: the room's enter reply goes to showEnten; the room's prices are asked for too.
     */
    public void enterRoom(LiveModel liveModel) {
        // Stored before fetchPropPrices runs, so the price request already uses this room's chat
        // room id instead of an empty one.
        this.liveModel = liveModel;
        fetchPropPrices();
        roomReposity.getEnterRoom(liveModel.getChatRoomId(), uid(), null, UserInfoManager.INSTANCE.getToken())
                .subscribe(new Consumer<EntenModel>() {
                    @Override
                    public void accept(EntenModel entenModel) {
                        view.showEnten(entenModel);
                    }
                }, toastError());
    }

    /**
     * 离开房间
     */
    public void leaveRoom(String chatRoomId) {
        // The reply is ignored; only a failure reaches the user, as a toast.
        roomReposity.getOutRoom(chatRoomId, uid()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) {
            }
        }, toastError());
    }

    /**
     * 直播间轮播图
     */
    public void fetchBanners() {
        HttpAction.getInstance().getBannerList(AppConfig.BANNER_URL, uid(), UserInfoManager.INSTANCE.getToken(), "room",
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final CommonListResult<BannerModel> result = JsonUtil.getInstance().fromJson(response,
                                new TypeToken<CommonListResult<BannerModel>>() {
                                }.getType());
                        // A null parse, a non-success code or a null list leaves the banners
                        // untouched, and nothing is toasted.
                        if (result != null && HttpFunction.isSuccess(result.code) && result.data != null) {
                            onUi(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is copied into a fresh ArrayList before it reaches
                                    // the view.
                                    view.showBanners(new ArrayList<>(result.data));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 道具价格: the room's chat-prop prices (barrage, broadcast, transfer) go to showUseProp.
     */
    public void fetchPropPrices() {
        String roomId = liveModel == null ? "" : liveModel.getChatRoomId();
        roomReposity.getAllprice(uid(), roomId).subscribe(new Consumer<com.galmeto.base.bean.common.CommonParseModel<UsepropConfigModel>>() {
            @Override
            public void accept(com.galmeto.base.bean.common.CommonParseModel<UsepropConfigModel> result) {
                // This CommonParseModel comes from the base library, and its code is compared with
                // the number 200 rather than through HttpFunction.isSuccess; any other code is
                // dropped silently.
                if (result.code == 200) {
                    view.showUseProp(result.data);
                }
            }
        }, toastError());
    }

    /**
     * 在线成员: the first page of the room's members, their count (realCount in rooms with a
     * password) and the seconds until the next refresh.
     */
    public void fetchMembers(String chatRoomId, boolean isLinkMicOpen) {
        // Both string arguments are fixed at "1". The reply's list, countNum, realCount and
        // updateIn are passed on together, and a bad or empty reply changes nothing.
        HttpAction.getInstance().getMemberList(AppConfig.MEMBER_LIST_URL, "1", chatRoomId, uid(),
                UserInfoManager.INSTANCE.getToken(), "1", new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final CommonListResult<MamberModel> result = JsonUtil.getInstance().fromJson(response,
                                new TypeToken<CommonListResult<MamberModel>>() {
                                }.getType());
                        if (result != null && HttpFunction.isSuccess(result.code) && result.data != null) {
                            onUi(new Runnable() {
                                @Override
                                public void run() {
                                    view.showMembers(result.data, result.countNum, result.realCount, result.updateIn);
                                }
                            });
                        }
                    }
                });
    }

    public void fetchMembersAsHost(String chatRoomId) {
        // Sends the same request as fetchMembers, with true for the flag.
        fetchMembers(chatRoomId, true);
    }

    /**
     * 主播排行 (the eight rank of the host).
     */
    public void fetchEightRank(String hostUid) {
        roomReposity.getEnightRank(uid(), hostUid).subscribe(new Consumer<RankModel>() {
            @Override
            public void accept(RankModel rankModel) {
                // The RankModel goes to showRank without a code check; stream errors are toasted.
                view.showRank(rankModel);
            }
        }, toastError());
    }

    public void fetchEightRankAsHost(String hostUid) {
        // Delegates to fetchEightRank unchanged.
        fetchEightRank(hostUid);
    }

    /**
     * 热门排名 of the host: its rank and, while it holds the plane seat, the seat's expiry time.
     */
    public void fetchHotRank(String hostUid) {
        HttpAction.getInstance().getAnchorRank(AppConfig.ANCHOR_RANK_API, uid(), hostUid, UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final CommonParseModel<HotRankModel> result = JsonUtil.getInstance().fromJson(response,
                                new TypeToken<CommonParseModel<HotRankModel>>() {
                                }.getType());
                        // onResult drops a null parse, so data is read here only after a success
                        // with non-null data; a failed reply toasts the server's message instead.
                        onResult(result, new Runnable() {
                            @Override
                            public void run() {
                                view.showGiftNotice2(result.data.getRank(), result.data.getPlane_expire_time());
                            }
                        });
                    }
                });
    }

    /**
     * 关注主播
     */
    public void followHost(String hostUid) {
        String roomId = liveModel == null ? "" : liveModel.getChatRoomId();
        HttpAction.getInstance().followUser(AppConfig.FOLLOW_URL, "follow", hostUid, roomId, uid(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final CommonParseModel<Object> result = JsonUtil.getInstance().fromJson(response,
                                new TypeToken<CommonParseModel<Object>>() {
                                }.getType());
                        // Unlike the banner and member requests, any parsed reply reaches the
                        // user: a success shows the follow tip and every other code shows a toast,
                        // both with the server's message.
                        if (result != null) {
                            onUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (HttpFunction.isSuccess(result.code)) {
                                        view.showFollowTip(result.message);
                                    } else {
                                        view.showToast(result.message);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 取消PK: the server's code and message go to the view.
     */
    public void cancelPk(String pkTargetId) {
        HttpAction.getInstance().updatePkStatus(AppConfig.PK_STATUS, pkTargetId, uid(), "cancel",
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final CommonParseModel<Object> result = JsonUtil.getInstance().fromJson(response,
                                new TypeToken<CommonParseModel<Object>>() {
                                }.getType());
                        if (result != null) {
                            onUi(new Runnable() {
                                @Override
                                public void run() {
                                    // The code and message are passed on whether or not the cancel
                                    // succeeded.
                                    view.showFollowResult(result.code, result.message);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 直播结束: the live's summary with the viewer count and the running time.
     */
    public void fetchEndLiveInfo(final long enterCount, final Chronometer chronometer) {
        String roomId = liveModel == null ? "" : liveModel.getChatRoomId();
        HttpAction.getInstance().getEndLiveInfo(AppConfig.END_LIVE_URL, uid(), roomId, UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final CommonParseModel<EndLiveModel> result = JsonUtil.getInstance().fromJson(response,
                                new TypeToken<CommonParseModel<EndLiveModel>>() {
                                }.getType());
                        // No code check is made: the end screen is posted even for a null parse,
                        // with null data, next to the caller's count and chronometer.
                        onUi(new Runnable() {
                            @Override
                            public void run() {
                                view.showEndLive(enterCount, result == null ? null : result.data, chronometer);
                            }
                        });
                    }
                });
    }

    /**
     * 使用道具: a paid barrage, broadcast or transfer (type) with its text, in the room of hostUid.
     */
    public void useProp(final String type, final String contents, String hostUid) {
        // type and contents are final so the consumer can echo them back to showUsePropResult
        // along with the server's model.
        roomReposity.getUseprop(uid(), hostUid, type, contents).subscribe(new Consumer<UsepropConfigModel>() {
            @Override
            public void accept(UsepropConfigModel model) {
                view.showUsePropResult(type, contents, model);
            }
        }, toastError());
    }

    /**
     * 刷新余额 and the host's ranks after a gift.
     */
    public void refresh() {
        // Nothing is refreshed before enterRoom has run; both rank requests use the host's uid
        // from the stored LiveModel.
        if (liveModel != null) {
            fetchEightRank(liveModel.getHost().getUid());
            fetchHotRank(liveModel.getHost().getUid());
        }
    }

    /**
     * 送礼物: buys giftCount of the gift for recId; the view gets the reply (as its JSON) and the
     * count.
     */
    public void sendGift(String avRoomId, String recId, final boolean isSelfHost, final GiftModel giftData,
                         final String giftCount) {
        // The gift id comes from giftData, and the count stays a string, e.g. "10", that is passed
        // to the view unchanged.
        giftReposity.getBuygrab(uid(), recId, isSelfHost, giftData.getId(), giftCount)
                .subscribe(new Consumer<GiftAnimationModel.DataBean>() {
                    @Override
                    public void accept(GiftAnimationModel.DataBean dataBean) {
                        // The DataBean is wrapped again in a CommonParseModel with code "200" and
                        // turned back into JSON, so showGift gets a success-coded reply string
                        // rather than the bean.
                        CommonParseModel<GiftAnimationModel.DataBean> reply = new CommonParseModel<>();
                        reply.code = "200";
                        reply.data = dataBean;
                        view.showGift(JsonUtil.getInstance().toJson(reply), giftCount, giftData, isSelfHost);
                    }
                }, toastError());
    }

    /**
     * Shared failure path for every repository stream. The throwable's message is toasted without
     * onUi, so it runs on whatever thread the stream delivers errors on.
     */
    private Consumer<Throwable> toastError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.showToast(throwable.getMessage());
            }
        };
    }

    /**
     * Runs show on the UI thread for a successful reply; any other reply's message is toasted.
     */
    private void onResult(final CommonParseModel<?> result, Runnable show) {
        // A null parse is dropped, and no toast is shown.
        if (result == null) {
            return;
        }
        if (HttpFunction.isSuccess(result.code) && result.data != null) {
            onUi(show);
        } else {
            onUi(new Runnable() {
                @Override
                public void run() {
                    view.showToast(result.message);
                }
            });
        }
    }

    private void onUi(Runnable runnable) {
        // Posts nothing once the activity is finishing, so late replies don't touch a closing
        // screen; runOnUiThread runs the task at once when the caller is already on the UI thread.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    private static String uid() {
        // Read on every call, so each request uses the user who is logged in at that moment.
        return UserInfoManager.INSTANCE.getUserIdtoString();
    }
}
