/*
 * Shows a card-swipe child fragment filled with live rooms from the server and handles the follow,
 * report and open actions raised from those cards. Network callbacks do no UI work; they post the
 * raw response to a CommonHandler, and doHandler acts on it by message code: 265 for a room page,
 * 280 for a follow and 272 for a report. A room page is parsed and stripped of hosts on the block
 * list kept by CardBlankPresenter. It is then converted to LiveModel_Comp and pushed into the
 * shared list that the child fragment displays. LiveModel and LiveModel_Comp are converted both
 * ways field by field: one direction feeds the card component, the other feeds viewModel.
 */
package com.calrovel.live.fragment.findFriendFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.qiyu.comp_cardswipe.FindFragment_Comp;
import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.example.qiyu.comp_cardswipe.bean.LiveModel_Comp;
import com.example.qiyu.comp_cardswipe.dao.DataPresenterListener;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.funaction.AdapterItemCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.Handler.CommonHandler;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.DialogchangHeadImage;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FindFriendFragment extends Fragment implements CommonDoHandler {
    public NBSTraceUnit _nbs_trace;
    View view;
    ViewModel viewModel;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    /**
     * This is the page reloaded when the presenter reports a status code, and it is decremented
     * when a page comes back empty. initData's parameter shadows it, so initData(1) in
     * onCreateView leaves the field unchanged.
     */
    int currentpage = 1;
    /**
     * Holds the rooms of the latest non-empty page that survive the block-list filter. It is the
     * source from which model_comps is rebuilt.
     */
    private ArrayList<LiveModel> mDatas = new ArrayList<LiveModel>();

    FindFragment_Comp findFragment_comp = new FindFragment_Comp();
    /**
     * The same list instance is handed to the child fragment in initSquareFragment and later
     * refilled in place by doHandler.
     */
    private ArrayList<LiveModel_Comp> model_comps = new ArrayList<LiveModel_Comp>();
    /**
     * Carries follow and report results to doHandler. Room-list requests make their own handler
     * instead.
     */
    protected CommonHandler<BaseFragment> fragmentHandler = new CommonHandler(this);

    /**
     * Called just before show in the same transaction, so the net effect is that the child ends up
     * visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (findFragment_comp != null) {
            transaction.hide(findFragment_comp);
        }
    }


    /**
     * Sets the child's fromPage to the current user id, gives it the shared model list and
     * installs the presenter callbacks. It then adds the child to R.id.square_fragment. The
     * isAdded guard keeps a recreated view from adding the same fragment instance twice.
     */
    private void initSquareFragment() {
        fragmentManager = getChildFragmentManager();
        findFragment_comp.fromPage = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        transaction = fragmentManager.beginTransaction();
        findFragment_comp.setLiveModels(model_comps);
         findFragment_comp.setPresenter(new DataPresenterListener() {


             @Override
             public void onStatusCode(int statuscode) {
                     // Reloads the page held in the field, not page 1.
                     initData(currentpage);
             }

            @Override
            public void onErrorCode(int code) {
                // The static room mode on NewRoomActivity is set to 2 before viewModel acts on the
                // code. Anything reading sRoomMode during that call therefore sees the new value.
                NewRoomActivity.sRoomMode = 2;
                viewModel.clickListItem(code);
            }

            @Override
            public void onLiveModelLoaded(LiveModel_Comp liveModel_comp) {
                viewModel.setLiveModel(changeDataToLiveModel(liveModel_comp));
            }

            @Override
            public void onListLoaded(ArrayList<LiveModel_Comp> list) {
                // Each card model is converted into a new LiveModel; the incoming list is not
                // changed.
                ArrayList<LiveModel> d = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    d.add(changeDataToLiveModel(list.get(i)));
                }
                viewModel.setLiveModels(d);//附近直播列表
            }

            @Override
            public void onError(String error) {
               // The string is handed to report as a user id, where Integer.valueOf parses it. It
               // must therefore be a decimal integer, or the parse throws NumberFormatException
               // when a reason is picked.
               report(error);
            }

             @Override
             public void onMessage(String uid) {
                 addFollow(uid);
             }
         });

        // 添加到布局
        if (!findFragment_comp.isAdded()) {
            transaction.add(R.id.square_fragment, findFragment_comp);
            hideFragments(transaction);
            transaction.show(findFragment_comp);
            transaction.commit();
        }
    }
    /**
     * Sends a follow request for target with the user's id and token. Only onSuccess is
     * overridden, so a failed request posts nothing. A successful one posts the raw response as
     * message 280, and doHandler decides from its code whether to show the toast.
     */
    private void addFollow(String target){
        HttpAction.getInstance().follow(AppConfig.FOLLOW_API, "follow", target, "", UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Handler handler = fragmentHandler;
                        if (handler != null) {
                            Message msg = handler.obtainMessage(280, s);
                            msg.sendToTarget();
                        }
                    }
                });

    }
    /**
     * 举报
     */
    private void report(String uid) {
        // The dialog offers the entries of App.listReport, and the chosen string is sent as the
        // report reason. The request is made only after the user picks an item.
        new DialogchangHeadImage().showDialog(getActivity(), new AdapterItemCallBack() {
            @Override
            public void onItemClick(String o) {
                HttpAction.getInstance().reportUser(AppConfig.REPORT_API, UserInfoManager.INSTANCE.getUserIdtoString(),
                        UserInfoManager.INSTANCE.getToken(), Integer.valueOf(uid), o
                        , new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String s) {
                                // Message 272 is sent only when the server reports success.
                                // doHandler then removes the top card.
                                super.onSuccess(s);
                                CommonParseModel<String> commonParseModel = JsonUtil.getInstance().fromJson(s, new TypeToken<CommonParseModel<String>>() {
                                }.getType());
                                Handler handler = fragmentHandler;
                                if (handler != null && commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                                    Message msg = handler.obtainMessage(272);
                                    msg.sendToTarget();
                                }
                            }
                        });
            }
        }, App.listReport);
    }

    /**
     * Copies every field into a new LiveModel. A null input yields an empty LiveModel rather than
     * null. A non-null input must have non-null lbs and host, since they are dereferenced without
     * checks.
     */
    LiveModel changeDataToLiveModel(LiveModel_Comp model_comp) {
        LiveModel liveModel = new LiveModel();
        if (model_comp != null) {
            liveModel.setRid(model_comp.getRid());
            liveModel.setShow(model_comp.isShow());
            liveModel.setShow(model_comp.isShow());
            liveModel.setCreateTime(model_comp.getCreateTime());
            liveModel.setTitle(model_comp.getTitle());
            liveModel.setCover(model_comp.getCover());

            LiveModel.LbsBean lbsBean = new LiveModel.LbsBean();
            lbsBean.setAddress(model_comp.getLbs().getAddress());
            lbsBean.setLatitude(model_comp.getLbs().getLatitude());
            lbsBean.setLongitude(model_comp.getLbs().getLongitude());
            liveModel.setLbs(lbsBean);

            LiveModel.HostBean hostBean = new LiveModel.HostBean();
            hostBean.setAvatar(model_comp.getHost().getAvatar());
            hostBean.setUid(model_comp.getHost().getUid());
            hostBean.setUsername(model_comp.getHost().getUsername());
            liveModel.setHost(hostBean);
            liveModel.setAdmireCount(model_comp.getAdmireCount());
            liveModel.setChatRoomId(model_comp.getChatRoomId());
            liveModel.setAvRoomId(model_comp.getAvRoomId());
            liveModel.setTimeSpan(model_comp.getTimeSpan());
            liveModel.setWatchCount(model_comp.getWatchCount());
            liveModel.setXanchor(model_comp.getXanchor());
            liveModel.setLevel(model_comp.getLevel());
            liveModel.setVip_level(model_comp.getVip_level());
            liveModel.setNpi(model_comp.getNpi());
            liveModel.setAccumulatePoints(model_comp.getAccumulatePoints());
            liveModel.setSteamurl(model_comp.getSteamurl());
            liveModel.setRoom_password(model_comp.getRoom_password());
            liveModel.setFamily(model_comp.getFamily());
            liveModel.setPre(model_comp.getPre());
            liveModel.setStar(model_comp.getStar());

            liveModel.setTag(model_comp.getTag());
            liveModel.setAnchor_level(model_comp.getAnchor_level());
            liveModel.setPk_uid(model_comp.getPk_uid());
            liveModel.setPk_uid_avatar(model_comp.getPk_uid_avatar());
            liveModel.setFollow(model_comp.isFollow());
            liveModel.setRedPackageNum(model_comp.getRedPackageNum());
            liveModel.setDistance(model_comp.getDistance());
            liveModel.setPlane_expire_time(model_comp.getPlane_expire_time());
            liveModel.setRank(model_comp.getRank());

            liveModel.setPlane_expire_time(model_comp.getPlane_expire_time());

        }
        return liveModel;

    }

    /**
     * Reverse of changeDataToLiveModel for the card component, with no null guard. The model, its
     * host and its lbs must all be non-null, or this throws NullPointerException.
     */
    LiveModel_Comp changeDataToLiveModel_Comp(LiveModel model_comp) {
        LiveModel_Comp liveModel = new LiveModel_Comp();
        liveModel.setRid(model_comp.getRid());
        liveModel.setShow(model_comp.isShow());
        liveModel.setShow(model_comp.isShow());
        LiveModel_Comp.HostBean hostBean = new LiveModel_Comp.HostBean();
        hostBean.setAvatar(model_comp.getHost().getAvatar());
        hostBean.setUid(model_comp.getHost().getUid());
        hostBean.setUsername(model_comp.getHost().getUsername());
        liveModel.setHost(hostBean);

        liveModel.setCreateTime(model_comp.getCreateTime());
        liveModel.setTitle(model_comp.getTitle());
        liveModel.setCover(model_comp.getCover());


        LiveModel_Comp.LbsBean lbsBean = new LiveModel_Comp.LbsBean();
        lbsBean.setAddress(model_comp.getLbs().getAddress());
        lbsBean.setLatitude(model_comp.getLbs().getLatitude());
        lbsBean.setLongitude(model_comp.getLbs().getLongitude());
        liveModel.setLbs(lbsBean);
        liveModel.setAdmireCount(model_comp.getAdmireCount());

        liveModel.setChatRoomId(model_comp.getChatRoomId());
        liveModel.setAvRoomId(model_comp.getAvRoomId());
        liveModel.setTimeSpan(model_comp.getTimeSpan());
        liveModel.setWatchCount(model_comp.getWatchCount());
        liveModel.setXanchor(model_comp.getXanchor());
        liveModel.setLevel(model_comp.getLevel());
        liveModel.setVip_level(model_comp.getVip_level());
        liveModel.setNpi(model_comp.getNpi());
        liveModel.setAccumulatePoints(model_comp.getAccumulatePoints());
        liveModel.setSteamurl(model_comp.getSteamurl());
        liveModel.setRoom_password(model_comp.getRoom_password());
        liveModel.setFamily(model_comp.getFamily());
        liveModel.setPre(model_comp.getPre());
        liveModel.setStar(model_comp.getStar());
        liveModel.setTag(model_comp.getTag());
        liveModel.setAnchor_level(model_comp.getAnchor_level());
        liveModel.setPk_uid(model_comp.getPk_uid());
        liveModel.setPk_uid_avatar(model_comp.getPk_uid_avatar());
        liveModel.setFollow(model_comp.isFollow());
        liveModel.setRedPackageNum(model_comp.getRedPackageNum());
        liveModel.setDistance(model_comp.getDistance());
        liveModel.setPlane_expire_time(model_comp.getPlane_expire_time());
        liveModel.setRank(model_comp.getRank());
        liveModel.setPlane_expire_time(model_comp.getPlane_expire_time());

        return liveModel;

    }


    /**
     * Runs for every message posted through the handlers built with this fragment. Codes other
     * than 280, 272 and 265 are ignored.
     */
    @Override
    public void doHandler(Message message) {
        switch (message.what) {
            case 280://关注
                // obj is the raw follow response; the success toast appears only when it parses
                // and its code passes HttpFunction.isSuccess.
                CommonModel commonModel = JsonUtil.getInstance().toBean(message.obj.toString(), CommonParseModel.class);
                if (commonModel != null && HttpFunction.isSuccess(commonModel.code)) {
                    ToastUtils.show(getContext(), "关注成功!");
                }
                break;
            case 272://举报
                // Reached only after a successful report, so a failed report leaves the reported
                // card in place.
                findFragment_comp.removeTopCard();
                break;

            case 265:
                // obj is the raw room-list JSON and arg1 is the page number that initData
                // requested.
                CommonListResult<LiveModel> data_comp = JsonUtil.getInstance().fromJson(message.obj.toString(),
                        new TypeToken<CommonListResult<LiveModel>>() {
                        }.getType());
                if (data_comp != null && HttpFunction.isSuccess(data_comp.code)) {
                    // On an empty page, step back one page and request again; an empty first
                    // page is not asked for again. Nothing else in this message is processed.
                    if (data_comp.data.size() == 0) {
                        // This tests the field, not arg1. With currentpage 3, an empty reply sets
                        // it to 2 and requests page 2, and the cards already shown stay untouched
                        // because the method returns before mDatas is cleared.
                        if (currentpage == 1) {
                            return;
                        }else {
                            /**
                             * 当前页没有数据时回到上一页重新加载
                             */
                            --currentpage;
                        }
                         initData(currentpage);
                        return;
                    }
                    if (message.arg1 == 1) {
                        if (mDatas != null) {
                            mDatas.clear();
                        }

                    }
                    // The list is cleared for every page, not only page 1, so each non-empty reply
                    // replaces the cards instead of appending to them.
                    if (mDatas != null) {
                        mDatas.clear();

                    }
                    if (mDatas != null && data_comp != null) {
                        // The block list is read once per reply. A room is dropped when its host
                        // uid equals any stored uid: with hosts A, B and C and B blocked, mDatas
                        // ends as A and C. When no list is stored, isPull stays false and every
                        // room is kept.
                        List<BlankListBean> clearList = CardBlankPresenter.getAllBlackList(getContext());
                        boolean isPull = false;
                        for (int i = 0; i < data_comp.data.size(); i++) {
                            if (clearList != null && clearList.size() >= 0) {
                                isPull = false;
                                for (int j = 0; j < clearList.size(); j++) {
                                    if (clearList.get(j).getUid().equals(data_comp.data.get(i).getHost().getUid())) {
                                        isPull = true;
                                        break;
                                    }
                                }
                            }
                            if (!isPull) {
                                mDatas.add(data_comp.data.get(i));
                            }
                        }
                    }
                    // model_comps is rebuilt in place, so the child keeps working with the same
                    // list instance it was given.
                    model_comps.clear();

                    for (LiveModel m : mDatas) {
                        model_comps.add(changeDataToLiveModel_Comp(m));
                    }
                    findFragment_comp.setLiveModels(model_comps);
                    // The child's recyclerView is reached directly. Its adapter is refreshed only
                    // if one is attached; otherwise the new list is picked up when the adapter is
                    // set.
                    if (findFragment_comp.recyclerView.getAdapter() != null) {
                        findFragment_comp.recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The NBS calls bracket the real work so the instrumentation times view creation.
        // Inflating comes first, then the child fragment is set up, page 1 is requested and
        // viewModel is created.
        NBSFragmentSession.fragmentOnCreateViewBegin(FindFriendFragment.class.getName(),
                "com.calrovel.live.fragment.findFriendFragment.FindFriendFragment", container);
        view = inflater.inflate(R.layout.fragment_find_friend, container, false);
        initSquareFragment();
        initData(1);
        viewModel = new ViewModel(getActivity(),getContext(),getFragmentManager());
        View view = this.view;
        NBSFragmentSession.fragmentOnCreateViewEnd(FindFriendFragment.class.getName(),
                "com.calrovel.live.fragment.findFriendFragment.FindFriendFragment");
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests one page of rooms using the user id and token, passing the page as the parameter.
     * Each call uses its own CommonHandler bound to this fragment, and the page goes back in arg1
     * of message 265. Only onSuccess is overridden, so a failed request posts nothing and
     * doHandler never runs for it.
     */
    void initData(final int currentpage) {



        final CommonHandler commonHandler = new CommonHandler(this);
        HttpAction.getInstance().getRoomList(AppConfig.ROOM_LIST_API, "rm", UserInfoManager.INSTANCE.getUserIdtoString(), 200, 1,
                UserInfoManager.INSTANCE.getToken(), currentpage, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Handler handler = commonHandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage(265, currentpage, 0, s);
                    msg.sendToTarget();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps the superclass call in NBS session calls so the
        // instrumentation records timing. The begin call is placed before super and the end call
        // after it.
        NBSTraceEngine.startTracingInFragment(FindFriendFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FindFriendFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FindFriendFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FindFriendFragment.class.getName(),
                "com.calrovel.live.fragment.findFriendFragment.FindFriendFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FindFriendFragment.class.getName(),
                "com.calrovel.live.fragment.findFriendFragment.FindFriendFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(FindFriendFragment.class.getName(),
                "com.calrovel.live.fragment.findFriendFragment.FindFriendFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FindFriendFragment.class.getName(),
                "com.calrovel.live.fragment.findFriendFragment.FindFriendFragment");
    }
}
