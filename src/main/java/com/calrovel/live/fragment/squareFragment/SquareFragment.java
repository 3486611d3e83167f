/*
 * Shows a feed of live anchors inside a child SquareFragmentComp, giving each anchor a random
 * text, a time and a set of images drawn from local pools. onCreateView fills the pools, creates
 * the child and its callbacks, then requests page 1; the HTTP reply is posted as message 265 to
 * doHandler, which clears or appends and then calls setLiveModelData. setLiveModelData drops
 * blacklisted hosts, decorates the rest, and adds the child through the transaction begun in
 * initSquareFragment when the child is not yet added. A successful report sends message 272
 * through fragmentHandler, and doHandler's 272 case passes the reported uid, the list and the
 * adapter to ViewModel.cancelBlack2.
 */
package com.calrovel.live.fragment.squareFragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.fragment.findFriendFragment.CardBlankPresenter;
import com.calrovel.live.fragment.findFriendFragment.ViewModel;
import com.calrovel.live.funaction.AdapterItemCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.Handler.CommonHandler;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.square.fragment.square.SquareFragmentComp;
import com.calrovel.square.fragment.square.bean.AnchorPushImgModel;
import com.calrovel.square.fragment.square.bean.LiveAnchorModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SquareFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * Root view inflated in onCreateView; the child fragment is placed into R.id.square_fragment
     * inside it.
     */
    View view;

    private FragmentManager fragmentManager;
    /**
     * Child that shows the feed; its page, loading, reportedUid, adapter and recyclerView fields
     * are read from here.
     */
    SquareFragmentComp squareFragment;
    /**
     * Begun once in initSquareFragment and committed only in setLiveModelData, so the child is
     * never attached before the first page is processed.
     */
    FragmentTransaction transaction;
    /**
     * Decorated anchors that have passed the blacklist filter; page 1 or a non-loading reply
     * clears it, a loading reply appends to it.
     */
    List<LiveAnchorModel> liveAnchorModels=new ArrayList<>();
    /**
     * Pool of post texts; each one used is removed, so no text is reused until initContentData
     * refills the pool.
     */
    List<String> list_content=new ArrayList<>();
    List<Integer> list_image=new ArrayList<>();
    /**
     * Post times, read at the same index as the chosen text but never removed.
     */
    List<String> list_time=new ArrayList<>();

    /**
     * Always followed by show on the same transaction in setLiveModelData, so the child ends up
     * visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (this.squareFragment != null) {
            transaction.hide(this.squareFragment);
        }

    }

    /**
     * Must run before getNetWork, because the reply path reads squareFragment and commits this
     * transaction.
     */
    private void initSquareFragment() {
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        squareFragment = new SquareFragmentComp();
        // The child reports follow and report taps back here; report reads
        // squareFragment.reportedUid, which the child is expected to have set.
        this.squareFragment.setCallBack(new SquareFragmentComp.CallBack() {
            @Override
            public void onFollow(String uid) {
                thisaddFollow(uid);
            }

            @Override
            public void onReport() {
                thisreport();
            }
        });
    }

    private void thisreport() {
        // The dialog lists App.listReport as choices; the picked text becomes the report reason.
        new DialogchangHeadImage<String>().showDialog(getActivity(), new AdapterItemCallBack() {
            @Override
            public void onItemClick(String reason) {
                // Integer.valueOf throws NumberFormatException if reportedUid is not a decimal
                // integer, so no request is sent in that case.
                HttpAction.getInstance().reportUser(AppConfig.REPORT_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), Integer.valueOf(squareFragment.reportedUid), reason, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        CommonParseModel<String> commonParseModel = (CommonParseModel<String>) JsonUtil.getInstance().parse(json, new TypeToken<CommonParseModel<String>>() {
                        }.getType());

                        // The post-report step runs only when fragmentHandler exists and the server reports success.
                        if (fragmentHandler != null && commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                            // doHandler handles code 272 by calling ViewModel.cancelBlack2 for the
                            // reported uid.
                            fragmentHandler.obtainMessage(272).sendToTarget();
                        }

                    }

                });
            }
        }, App.listReport);
    }

    @Override
    public void doHandler(Message message) {
        String callBack;

        // 265 carries an anchor-list reply, with the raw JSON in obj and the requested page in
        // arg1; 272 follows a successful report.
        switch (message.what) {
            case 265:
                callBack=message.obj.toString();
                CommonListResult<LiveAnchorModel> hotListResult = (CommonListResult<LiveAnchorModel>) JsonUtil.getInstance().parse(callBack, new TypeToken<CommonListResult<LiveAnchorModel>>() {
                }.getType());
                if (hotListResult != null && HttpFunction.isSuccess(hotListResult.code)) {
                    // An empty page steps back one page, so the next load asks for it again; the
                    // pages already shown stay as they are.
                    if (hotListResult.data.size() == 0) {
                        squareFragment.page--;

                    } else {
                        // Page 1 always starts a fresh list, whatever the loading flag says.
                        if (message.arg1 == 1 ) {
                            if(liveAnchorModels!=null) {
                                liveAnchorModels.clear();
                            }
                        }
                        // When the child is not loading, the list is replaced by this page; when
                        // it is, the page is appended, as when scrolling for more.
                        boolean loading = squareFragment.loading;
                        if (!loading) {
                            if(liveAnchorModels!=null) {
                                liveAnchorModels.clear();
                            }

                            if (liveAnchorModels != null && hotListResult != null) {
                                setLiveModelData(hotListResult);
                            }
                        } else {
                            if (liveAnchorModels != null) {
                               setLiveModelData(hotListResult);
                            }
                        }

                    }
                }

                break;
            case 272:
                (new ViewModel(getActivity(), this.getContext(), this.getFragmentManager())).cancelBlack2(Integer.valueOf(this.squareFragment.reportedUid), liveAnchorModels, this.squareFragment.adapter);
                break;
        }
    }
    /**
     * The page is passed through as arg1 so doHandler can tell a first-page reply (1) from later
     * pages.
     */
    void getNetWork(int page){
        final CommonHandler commonHandler = new CommonHandler<>(this);

        // "rm", 200 and 1 are passed to the list request unchanged, with the current user's id and
        // token.
        HttpAction.getInstance().getAnchorList(AppConfig.SQUARE_LIST_URL, "rm", UserInfoManager.INSTANCE.getUserIdtoString(), 200, 1, UserInfoManager.INSTANCE.getToken(), page, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(commonHandler != null) {
                    // Posting through the handler moves the reply off the network callback and
                    // into doHandler with code 265.
                    commonHandler.obtainMessage(265, page, 0, json).sendToTarget();
                }
            }
        });
    }
    /**
     * Appends to the pools rather than replacing them: 14 times, 14 texts and 38 image ids after
     * the first call.
     */
    void initContentData()
    {
        list_time.add("今天 16：58");
        list_time.add("11-14");
        list_time.add("11-01");
        list_time.add("12-01");
        list_time.add("12-03");
        list_time.add("12-03");
        list_time.add("12-03");
        list_time.add("12-04");
        list_time.add("12-05");
        list_time.add("12-05");
        list_time.add("12-06");
        list_time.add("12-07");
        list_time.add("12-06");
        list_time.add("12-07");

        list_content.add("老在童话小镇科尔马。");
        list_content.add("你简单，世界就是童话。心复杂，世界就是迷宫。");
        list_content.add("未成年人不可饮酒哦。");
        list_content.add("我并不是每天都很快乐，但我还是要努力好好生活。");
        list_content.add("我经常看见好多人遇到各种不顺的事，不管认识不认识，我总会说上一句，没关系的，一切都会好的。");
        list_content.add("现在自己难受的时候，我才突然明白，其实，之前那些话，都是说给自己听的。");
        list_content.add("我有一堆信封和几张明信片，有人愿意让我给 他寄信么。");
        list_content.add("很多人误解了自由的含义。如果只是想要轻松，那并不是自由，只是逃避。");
        list_content.add("只有在超越一个个的极限，得到解放的时候，人才能得到自由。");
        list_content.add("好闻的味道是：冰镇的荔枝水，柚子皮，桂花，下雨时穿堂风的味道，刚切开的西瓜，装过咖啡豆的纸袋子，青柿子。");
        list_content.add("下课铃声是我听到过最优美的音乐。");
        list_content.add("世上无难事，只要肯放弃。");
        list_content.add("人啊，没几个快递在路上，就感觉这心里空唠唠的。");
        list_content.add("我一直把不自信看成一种美德。我认为世界是那些自信的人搞坏的。");

        list_image.add(R.drawable.one);
        list_image.add(R.drawable.two);
        list_image.add(R.drawable.t18);
        list_image.add(R.drawable.t21);
        list_image.add(R.drawable.five);
        list_image.add(R.drawable.six);
        list_image.add(R.drawable.seven);
        list_image.add(R.drawable.eight);
        list_image.add(R.drawable.nine);
        list_image.add(R.drawable.ten);
        list_image.add(R.drawable.eleven);
        list_image.add(R.drawable.t13);
        list_image.add(R.drawable.t13);
        list_image.add(R.drawable.t14);
        list_image.add(R.drawable.t15);
        list_image.add(R.drawable.t16);
        list_image.add(R.drawable.t17);
        list_image.add(R.drawable.t18);
        list_image.add(R.drawable.t19);
        list_image.add(R.drawable.t20);
        list_image.add(R.drawable.t21);
        list_image.add(R.drawable.t22);
        list_image.add(R.drawable.t23);
        list_image.add(R.drawable.t24);
        list_image.add(R.drawable.t25);
        list_image.add(R.drawable.t26);
        list_image.add(R.drawable.t27);
        list_image.add(R.drawable.t28);
        list_image.add(R.drawable.t29);
        list_image.add(R.drawable.t30);
        list_image.add(R.drawable.t31);
        list_image.add(R.drawable.t32);
        list_image.add(R.drawable.t33);
        list_image.add(R.drawable.t34);
        list_image.add(R.drawable.t38);
        list_image.add(R.drawable.t39);
        list_image.add(R.drawable.t40);
        list_image.add(R.drawable.t41);


    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SquareFragment.class.getName(), "com.calrovel.live.fragment.squareFragment.SquareFragment", viewGroup);
        // attachToRoot is false so that the container can add the returned view itself.
        this.view = layoutInflater.inflate(R.layout.fragment_square, viewGroup, false);

        // Order matters: the pools and the child with its transaction must exist before the reply
        // to getNetWork(1) reaches setLiveModelData.
        initContentData();
        initSquareFragment();
        getNetWork(1);
        NBSFragmentSession.fragmentOnCreateViewEnd(SquareFragment.class.getName(), "com.calrovel.live.fragment.squareFragment.SquareFragment");
        return this.view;
    }

    /**
     * Filters one page against the stored blacklist, decorates each remaining anchor from the
     * pools, appends it to liveAnchorModels and attaches the child fragment if it is not yet
     * added.
     */
    void setLiveModelData(CommonListResult<LiveAnchorModel> hotListResult)
    {
        boolean inBlackList = false;
        List<LiveAnchorModel> modelList = new ArrayList<>();
        List<BlankListBean> blankListBeans = CardBlankPresenter.getAllBlackList(getContext());
        // Starting at k = 2 means the first two entries of every page are never shown.
        for (int k = 2; k < hotListResult.data.size(); k++) {
            if (blankListBeans != null && blankListBeans.size() >= 0) {
                for (int l = 0; l < blankListBeans.size(); l++) {
                    // An anchor is hidden when any blacklist entry's uid equals its host uid; a
                    // match sets the flag and stops the scan, a miss resets it.
                    if (blankListBeans.get(l).getUid().equals(hotListResult.data.get(k).getHost().getUid())) {
                        inBlackList = true;
                        break;
                    } else {
                        inBlackList = false;
                    }
                }

            }
            if (!inBlackList) {
                modelList.add(hotListResult.data.get(k));
            }
        }
        //整理数据
        for (LiveAnchorModel liveAnchorModel:modelList) {
            // Once every text has been used, the remaining anchors are left out of the list.
            if (list_content.isEmpty()) {
                break;
            }
            // One random index picks both text and time; for example with 14 texts left, 0.5 gives
            // index 7, matching "下课铃声…" with list_time entry 7.
            int index = (int) (Math.random() * list_content.size());
            liveAnchorModel.setContent(list_content.get(index));
            liveAnchorModel.setPushTime(list_time.get(index));
            list_content.remove(index);
            // Draws 1 to 9 images; for example 0.95 gives 9.55, cast to 9.
            int imageCount = (int) (Math.random() * 9 + 1);
            // With fewer images left than drawn, it redraws within 1 to the remaining size, e.g. 5
            // left gives 1 to 5.
            if (imageCount > list_image.size()) {
                imageCount = (int) (Math.random() * list_image.size() + 1);
            }
            // With the image pool empty the current anchor is not added; the child is attached if
            // needed and the rest of the page is dropped.
            if (list_image.size() == 0) {
                if (!squareFragment.isAdded()) {
                    squareFragment.setData(list_content, list_image, list_time, liveAnchorModels);
                    transaction.add(R.id.square_fragment, squareFragment);
                    hideFragments(transaction);
                    transaction.show(squareFragment);
                    transaction.commit();
                }
                return;
            } else {
                List<AnchorPushImgModel> anchorPushimgs = new ArrayList<>();
                for (int i = 0; i < imageCount; i++) {
                    int index2 = (int) (Math.random() * list_image.size());
                    // The first argument marks the layout by count: 0 for one image, 1 for two, 2
                    // for three or more; every image taken is removed from the pool.
                    if (imageCount == 1) {
                        AnchorPushImgModel anchorPushimg = new AnchorPushImgModel(0, list_image.get(index2));
                        list_image.remove(index2);
                        anchorPushimgs.add(anchorPushimg);
                    } else if (imageCount == 2) {
                        AnchorPushImgModel anchorPushimg = new AnchorPushImgModel(1, list_image.get(index2));
                        list_image.remove(index2);
                        anchorPushimgs.add(anchorPushimg);
                    } else if (imageCount >= 3) {
                        AnchorPushImgModel anchorPushimg = new AnchorPushImgModel(2, list_image.get(index2));
                        list_image.remove(index2);
                        anchorPushimgs.add(anchorPushimg);
                    }
                    // Called on every pass with the same list, so the anchor ends up holding all
                    // images drawn for it.
                    liveAnchorModel.setAnchorPushImage(anchorPushimgs);
                }
                liveAnchorModels.add(liveAnchorModel);
            }
        }
        // Later pages only append to liveAnchorModels, the list handed to setData on first attach;
        // the child is attached only once.
        if (!squareFragment.isAdded()) {
            squareFragment.setData(list_content, list_image, list_time, liveAnchorModels);
            transaction.add(R.id.square_fragment, squareFragment);
            hideFragments(transaction);
            transaction.show(squareFragment);
            transaction.commit();
        }

    }
    /**
     * Sends a follow request for uid with the current user's id and token, then refreshes the
     * child's list.
     */
    public void thisaddFollow(String uid) {
        HttpAction.getInstance().followUser(AppConfig.FOLLOW_URL, "follow",uid, "",UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(),new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonParseModel commonResult = (CommonParseModel) JsonUtil.getInstance().parseObject(json, CommonParseModel.class);
                final Activity activity = getActivity();
                // The refresh depends only on the reply parsing to a non-null object; its code is
                // not checked.
                if (commonResult != null && activity != null && !activity.isFinishing()) {
                    // The adapter refresh is posted to the UI thread because views may only be
                    // changed there. It is skipped when parsing returns null or the activity is
                    // gone or finishing.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (squareFragment.recyclerView.getAdapter() != null) {
                                squareFragment.recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the whole creation is recorded; each lifecycle
        // override below wraps its super call in matching begin and end session calls.
        NBSTraceEngine.startTracingInFragment(SquareFragment.class.getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(SquareFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SquareFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SquareFragment.class.getName(), "com.calrovel.live.fragment.squareFragment.SquareFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SquareFragment.class.getName(), "com.calrovel.live.fragment.squareFragment.SquareFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SquareFragment.class.getName(), "com.calrovel.live.fragment.squareFragment.SquareFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SquareFragment.class.getName(), "com.calrovel.live.fragment.squareFragment.SquareFragment");
    }

    }
