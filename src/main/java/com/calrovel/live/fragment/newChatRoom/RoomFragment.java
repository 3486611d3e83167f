/*
 * Builds the room's main screen inside a NewRoomActivity host: a ViewPager over a shared list of
 * child fragments, a beauty settings panel and a close button. onCreateView first creates the
 * watch page and the chat link and registers the chat link as the activity's chatRoomListener. It
 * then binds the pager to the list. The watch page is page 0, and the chat link becomes page 1
 * once joinRoom or enterChatRoom adds it. The other public methods forward PK, mic, video, message
 * and visibility requests to the chat link, the watch page or the panel, and beauty changes go
 * back to the activity.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.fragment.WatchFragment;
import com.calrovel.live.model.pk.ResponsePKModel;
import com.calrovel.live.utils.BeautySettingPannel;
import com.calrovel.live.utils.DebugLogs;
import com.galmeto.base.bean.live.LiveModel;

import java.util.ArrayList;

/**
 * 房间主UI
 */
@NBSInstrumented
public class RoomFragment extends BaseFragment implements View.OnClickListener, BeautySettingPannel
        .IOnBeautyParamsChangeListener {
    private ViewPager viewPager;
    private ImageView closeButton;
    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * Created in onCreateView and null before it; outside callers use it directly, while the
     * methods here null-check it.
     */
    public NewChatLink chatLink;
    public WatchFragment watchFragment;
    private View rootView;
    NewRoomActivity roomActivity;
    private BeautySettingPannel beautyPanel;
    public NBSTraceUnit _nbs_trace;

    /**
     * Backs the pager adapter by reference, so any add must be followed by notifyDataSetChanged
     * before the pager shows the new page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Needs roomActivity, which onAttach sets before onCreateView runs; the chat link is created
     * here but only joins the pager later.
     */
    private void initChatLink() {
        chatLink = new NewChatLink();
        watchFragment = new WatchFragment();
        fragments.add(watchFragment);

        // From here on the activity's chat room callbacks reach the chat link.
        roomActivity.chatRoomListener = chatLink;
    }

    /**
     * The arguments bundle is empty, and nothing is read back from it.
     */
    public static RoomFragment newInstance() {

        Bundle args = new Bundle();

        RoomFragment fragment = new RoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.mAbSlidingTabView);

        beautyPanel = (BeautySettingPannel) view.findViewById(R.id.layoutFaceBeauty);
        beautyPanel.setBeautyParamsChangeListener(this);

        closeButton = (ImageView) view.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);

        // The adapter holds the same list instance, so pages added later by joinRoom or
        // enterChatRoom appear without rebuilding it.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // From API 21 the pager gets a top margin of the status bar height, and its layout params
        // become WRAP_CONTENT in both directions.
        if (Build.VERSION.SDK_INT >= 21) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, App.statusBarHeight, 0, 0);
            viewPager.setLayoutParams(lp);
        }
    }

    public void startChatLink() {
        chatLink.refreshChatRoom();

    }

    public void hideBeautyPanel() {
        beautyPanel.setVisibility(View.GONE);
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.INVISIBLE);
    }

    public void stopChatLink() {
        chatLink.hideRootLayout();
    }


    public void showBeautyPanel() {

        beautyPanel.setVisibility(View.VISIBLE);
    }

    public void showCloseButton() {
        // Does nothing while the view has not been created yet.
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds the chat link as a page only once and notifies the adapter only when it was added, then
     * moves to that page. With [watch] the list becomes [watch, chatLink], size 2 passes the
     * check, and page 1 is shown. The model and server pack go to the chat link last.
     */
    public void joinRoom(LiveModel liveModel, String svrPack) {
        if (chatLink != null) {
            DebugLogs.debug("joinRoomSuccess");
            if (!fragments.contains(chatLink)) {
                fragments.add(chatLink);
                pagerAdapter.notifyDataSetChanged();
            }
            if (fragments.size() > 1) {
                viewPager.setCurrentItem(1);
            }
            chatLink.updateLiveModel(liveModel, svrPack);
        }
    }

    /**
     * Same flow as joinRoom without a server pack, with three differences: it shows the close
     * button, it notifies the adapter even when the page was already there, and it updates the
     * chat link before switching to page 1.
     */
    public void enterChatRoom(LiveModel model) {
        showCloseButton();
        if (chatLink != null) {
            if (!fragments.contains(chatLink)) {
                fragments.add(chatLink);
            }
            pagerAdapter.notifyDataSetChanged();
            chatLink.updateLiveModel(model, null);
            if (fragments.size() > 1) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    public void setMicEnabled(boolean enabled) {
        if (chatLink != null) {
            chatLink.setPkActive(enabled);
        }
    }

    public void setVideoEnabled(boolean enabled) {
        if (chatLink != null) {
            chatLink.updateBottomPkState(enabled);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a NewRoomActivity.
        roomActivity = (NewRoomActivity) context;

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == closeButton) {
            // Falls back to the current activity when onAttach has not set the field.
            if (roomActivity == null) {
                roomActivity = (NewRoomActivity) getActivity();
            }
            roomActivity.showExitConfirmDialog(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Instrumentation calls bracket the body. The chat link and watch page must exist before
        // initView, because the adapter is built over the list they are added to.
        NBSFragmentSession.fragmentOnCreateViewBegin(RoomFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomFragment", container);
        rootView = inflater.inflate(R.layout.fragment_chat_view, container, false);
        initChatLink();
        initView(rootView);
        View rootView = this.rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(RoomFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomFragment");
        return rootView;
    }

    /**
     * Passes the text to the watch page's bindRoom and is ignored while the watch page does not
     * exist.
     */
    public void sendWatchMessage(String text) {
        if (watchFragment != null) {
            watchFragment.bindRoom(text);
        }
    }

    @Override
    public void onBeautyParamsChanged(BeautySettingPannel.BeautyParams mBeautyParams, int key) {
        roomActivity.applyBeautyParam(mBeautyParams, key);
    }

    /**
     * Consumes the back key only while the beauty panel is visible: it asks the watch page to show
     * its start panel and returns true. Any other key or state returns false so the caller handles
     * it. The panel itself is not hidden here.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && beautyPanel.getVisibility() == View.VISIBLE) {
            if (watchFragment != null) {
                watchFragment.showStartPanel();
            }


            return true;
        } else {
            return false;
        }
    }

    public void updateChatLink(boolean refresh, String token) {
        if (chatLink != null) {
            chatLink.togglePkFragment(refresh, token);
        }
    }

    public void onPkUpdate(ResponsePKModel pkModel) {
        if (chatLink != null) {
            chatLink.onPkResponse(pkModel);
        }
    }

    /**
     * These lifecycle overrides only wrap the superclass calls with instrumentation session begin
     * and end hooks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(RoomFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(RoomFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(RoomFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(RoomFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(RoomFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(RoomFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(RoomFragment.class.getName(), "com.calrovel.live.fragment.newChatRoom.RoomFragment");
    }
}
