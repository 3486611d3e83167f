/*
 * Runs a swipeable vertical feed of live rooms in which the viewer watches one room's stream and
 * joins its chat group at a time. launch packs the tapped room, the room list and a data string
 * into the intent; setViewData reads them through initRoomViews, then attaches an overlay whose
 * page callbacks move the single player controller, cover and link-mic view to whichever page is
 * selected. MainPullPlayController turns player events into UI changes, and failures such as
 * repeated join errors, an ended stream or confirmed network loss all lead to removeCurrentRoom.
 * State shared across these paths lives in liveList, currentIndex, currentLive and livePlayer.
 */
package com.calrovel.live.room;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.lifcycleliveav.pushPalyer.ILivePlayer;
import com.quararen.lifcycleliveav.pushPalyer.IPullPlayController;
import com.quararen.lifcycleliveav.pushPalyer.LifcycleTXLivePlayer;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.calrovel.live.R;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.FirstRechargeDialog;
import com.calrovel.live.fragment.newChatRoom.ChatRoomListener;
import com.calrovel.live.model.EndLiveModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.linkmic.LinkMicRequestModel;
import com.calrovel.live.model.pk.RequestPKModel;
import com.calrovel.live.room.fragment.EmptyCoverFragment;
import com.calrovel.live.room.fragment.ViewerLiveFragment;
import com.calrovel.live.room.view.LinkMicTCVideoView;
import com.calrovel.live.room.viewmodel.LiveRoomViewModel;
import com.calrovel.live.room.viewpage.PagerLayoutManager;
import com.calrovel.live.room.viewpage.VerticalAdapter;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.PubUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.CustomDialog;
import com.calrovel.live.view.LinkMacDialog;
import com.calrovel.live.view.LinkMicDialog;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.call.JoinGroupListener;
import com.galmeto.im.call.QuitGroupListener;
import com.galmeto.imengine.ImEngine;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the NewChatRoomInterface host, the link-mic listener and the first-recharge dialog
 * listener. Many interface methods are empty, so only the overridden methods with bodies change
 * behaviour here.
 */
@NBSInstrumented
public class ViewerLiveActivity extends BaseActivity<LiveRoomViewModel> implements NewChatRoomInterface,
        LinkMicTCVideoView.OnLinkMicListener, FirstRechargeDialog.FirstRechargeListener {

    public NBSTraceUnit traceUnit;

    private PagerLayoutManager pagerLayoutManager;

    private VerticalAdapter verticalAdapter;

    private MyFragmentPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private TextView watermarkView;

    private LinkMicTCVideoView linkMicView;

    /**
     * Counts consecutive failed chat-group joins for the current room; it is set back to 0 only
     * when the retry limit in onJoinFailed is reached.
     */
    int joinRetryCount = 0;

    boolean statusFlag = false;

    private ViewGroup containerView;

    private LifcycleTXLivePlayer livePlayer;

    private EmptyCoverFragment emptyCoverFragment;

    public ViewerLiveFragment liveFragment;

    private RecyclerView recyclerView;

    public ChatRoomListener chatRoomListener;

    public String fragmentData;

    private MainPullPlayController pullPlayController;

    private CustomDialog networkDialog;

    /**
     * Counts network-disconnect events; handleNetworkInterrupt restarts playback below the
     * threshold and shows the dialog at it.
     */
    private int errorCount;

    private View coverView;

    /**
     * Holds the cover of the page that was showing before the last selection, so showRoomInfo can
     * make it visible again.
     */
    private View previousCoverView;

    /**
     * Index into liveList of the room being played; playCurrentRoom, removeCurrentRoom and
     * bindLiveInfo all read or move it.
     */
    private int currentIndex;

    /**
     * Large virtual start position computed in findCurrentRoomIndex and handed to the layout
     * manager.
     */
    private int startPosition;

    private LiveModel currentLive;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ArrayList<LiveModel> liveList = new ArrayList<>();

    private FirstRechargeDialog rechargeDialog;

    /**
     * Last item index read from the layout manager inside consumeScroll; -1 until the first scroll
     * check.
     */
    private int currentPosition = -1;

    /**
     * 1 means the first-recharge dialog may be shown, 2 means it is already up; the dialog's close
     * and recharge callbacks put it back to 1.
     */
    int rechargePromptState = 1;

    /**
     * Handles chat-group join results for both the initial join and the retries it issues itself.
     */
    private class mJoinGroupListener implements JoinGroupListener {
        @Override
        public void onJoinSuccess(String groupId) {


        }

        /**
         * Worked case: the first failure for the current room moves the counter from 0 to 1, which
         * is below 2, so the join is retried once; a second failure moves it to 2, resets it to 0
         * and drops the room via removeCurrentRoom. Failures for any other group skip the retry
         * and only show a toast for code 6014.
         */
        @Override
        public void onJoinFailed(int code, String message, String groupId) {
            if (currentLive != null && currentLive.getChatRoomId().equals(groupId)) {
                joinRetryCount++;
                // A fresh listener instance is passed so the retry's result comes back through
                // this same method.
                if (joinRetryCount < 2) {
                    viewModel.joinGroup(currentLive.getChatRoomId(), new mJoinGroupListener());
                } else {
                    joinRetryCount = 0;
                    removeCurrentRoom();
                }
                return;
            }
            if (code == 6014) {
                ToastUtil.show(getApplicationContext(), "加入房间失败\n");
            }
        }
    }

    /**
     * The single controller added to every page's player; only onPlayEvent does work, reacting to
     * the event codes named in its log lines.
     */
    private class MainPullPlayController implements IPullPlayController {

        @Override
        public void attachPlayer(@NotNull ILivePlayer iLivePlayer) {

        }

        @Override
        public void onNetStatus(@NotNull Bundle bundle) {

        }

        /**
         * Reads currentLive and watermarkView, so it relies on a page having been selected and
         * bindViews having run before the player reports events.
         */
        @Override
        public void onPlayEvent(int event, @Nullable Bundle bundle) {
            switch (event) {
                // On the event logged as PLAY_EVT_PLAY_BEGIN the placeholder cover is hidden and
                // the watermark shows the host's uid, so the cover stays up until video actually
                // starts.
                case 2003:
                    watermarkView.setVisibility(View.VISIBLE);
                    watermarkView.setText("ID：" + currentLive.getHost().getUid());
                    coverView.setVisibility(View.GONE);
                    DebugLogs.log("--播放视频状态->" + "TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                    break;

                case 2007:

                    DebugLogs.log("--播放视频状态  MainPlayListener->" + "TXLiveConstants.PLAY_EVT_PLAY_LOADING");
                    break;

                // The event logged as PLAY_EVT_PLAY_END asks the viewer to confirm, and the
                // confirm removes this room from the feed.
                case 2006:
                    showLiveEndedDialog();
                    DebugLogs.log("--播放视频状态->" + "TXLiveConstants.PLAY_EVT_PLAY_END");
                    break;

                // The event logged as PLAY_ERR_NET_DISCONNECT is counted by
                // handleNetworkInterrupt, which either restarts the stream or shows the warning
                // dialog.
                case -2301:
                    DebugLogs.log("--播放视频状态->" + "TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                    handleNetworkInterrupt();
                    break;

                // The event logged as PLAY_WARNING_RECONNECT only informs the viewer; playback is
                // left to the player.
                case 2103:
                    DebugLogs.log("--播放视频状态->" + "TXLiveConstants.PLAY_WARNING_RECONNECT");
                    ToastUtils.show(ViewerLiveActivity.this, "当前主播的网络状态不佳!");

                    break;

            }
        }
    }

    /**
     * Plays the room at currentIndex using the second entry of its stream URL list, pushes the
     * room to the live fragment and joins its chat group; onPageSelected uses it for the -1000
     * position value.
     */
    private void playInitialRoom() {
        currentLive = this.liveList.get(this.currentIndex);
        this.livePlayer.startPlayback((String) this.currentLive.getSteamurl().get(1));
        showRoomInfo(this.currentLive);
        this.viewModel.joinGroup(this.currentLive.getChatRoomId(), new mJoinGroupListener());
    }

    /**
     * Searches liveList for the room matching currentLive's AV room id; if no entry matches,
     * currentIndex keeps its earlier value, and with duplicates the last match wins. Callers must
     * ensure the list is non-empty, since roomCount is a divisor. Example: 4 rooms with
     * currentIndex 2 gives 1073741823 / 4 = 268435455, times 4 is 1073741820, plus 2 is
     * 1073741822, a position whose remainder by 4 is again 2.
     */
    private void findCurrentRoomIndex() {
        int roomCount = this.liveList.size();
        for (int i = 0; i < roomCount; i++) {
            if (this.liveList.get(i).getAvRoomId().equals(this.currentLive.getAvRoomId())) {
                this.currentIndex = i;
            }
        }
        // start far into the virtual list so that scrolling works in both directions
        this.startPosition = ((1073741823 / roomCount) * roomCount) + this.currentIndex;
    }

    /**
     * Reads the extras written by launch, filters and fills liveList, finds the starting index and
     * wires the RecyclerView with the paging layout manager. A null chatRoomMsg makes it return
     * before any view is set up.
     */
    private void initRoomViews() {
        Bundle extras = getIntent().getExtras();

       this.liveList = extras.getParcelableArrayList("roomList");

        this.fragmentData = extras.getString("fragmentData");

        this.currentLive = (LiveModel) extras.getSerializable("chatRoomMsg");

        if (currentLive == null) {
            return;
        }
        // When no list was passed, the feed consists only of the room that was opened.
        if (this.liveList == null) {
            this.liveList = new ArrayList<>();
            this.liveList.add(this.currentLive);
        }

        // password protected rooms are not offered for swiping
        Iterator<LiveModel> iterator = this.liveList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getRoom_password().equals("1")) {
                iterator.remove();
            }
        }

        // A password-protected starting room becomes the only entry, so the viewer cannot swipe
        // away from it.
        if (currentLive.getRoom_password().equals("1")) {
            this.liveList.clear();
            this.liveList.add(this.currentLive);
        }

        // If filtering removed every room, the starting room is put back so the list is never
        // empty before findCurrentRoomIndex divides by its size.
        if (this.liveList.isEmpty()) {
            this.liveList.add(this.currentLive);
        }
        this.pullPlayController = new MainPullPlayController();
        findCurrentRoomIndex();
        this.recyclerView = findViewById(R.id.rv_viewpage);

        // Vertical swiping is turned off while the link-mic view reports a multi-person link mic,
        // so a page change cannot tear down an active session.
        this.pagerLayoutManager = new PagerLayoutManager(this, 1) {
            @Override
            public boolean canScrollVertically() {
                if (ViewerLiveActivity.this.linkMicView != null && ViewerLiveActivity.this.linkMicView.getIsMultiLinkMic()) {
                    return false;
                }
                return super.canScrollVertically();
            }
        };
        this.recyclerView.setLayoutManager(this.pagerLayoutManager);
        this.recyclerView.setAnimation(null);
        this.verticalAdapter = new VerticalAdapter();
        this.verticalAdapter.setNewData(this.liveList);
        this.recyclerView.setAdapter(this.verticalAdapter);
        // Jumps to the virtual position whose remainder matches currentIndex, leaving room to
        // scroll in both directions.
        this.pagerLayoutManager.scrollToPosition(this.startPosition);
    }

    /**
     * The state flip to 2 happens before show, so repeated scroll checks during one gesture cannot
     * stack several dialogs; one dialog instance is reused.
     */
    private void showFirstRechargeDialog() {
        if (this.rechargePromptState == 1) {
            this.rechargePromptState = 2;
            if (this.rechargeDialog == null) {
                this.rechargeDialog = FirstRechargeDialog.newInstance();
            }
            this.rechargeDialog.setListener(this);
            this.rechargeDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Same steps as playInitialRoom; called after currentIndex has been set by a page selection, a
     * removal or bindLiveInfo.
     */
    private void playCurrentRoom() {
        this.currentLive = this.liveList.get(this.currentIndex);
        this.livePlayer.startPlayback((String) this.currentLive.getSteamurl().get(1));
        showRoomInfo(this.currentLive);
        this.viewModel.joinGroup(this.currentLive.getChatRoomId(), new mJoinGroupListener());
    }

    /**
     * Example: the first disconnect raises errorCount to 1 and just restarts the stream; the
     * second raises it to 2, resets it to 0 and shows the dialog. Before setViewData creates
     * networkDialog, every disconnect only restarts playback.
     */
    private void handleNetworkInterrupt() {
        this.errorCount++;
        // Confirming the dialog first tells the chat-room listener the room closed, then moves on
        // to another room or leaves via removeCurrentRoom.
        if (this.networkDialog != null && this.errorCount >= 2) {
            this.errorCount = 0;
            this.networkDialog.setTitle("提示");
            this.networkDialog.setMessage("当前主播的网络状态不佳!");
            this.networkDialog.showSingleButton();
            this.networkDialog.setListener(new CustomDialog.OnClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {
                    if (ViewerLiveActivity.this.chatRoomListener != null) {
                        ViewerLiveActivity.this.chatRoomListener.onRoomClosed();
                    }
                    ViewerLiveActivity.this.removeCurrentRoom();
                }
            });
            this.networkDialog.show();
            return;
        }
        // Restarts from the same stream URL entry used when the room was first played.
        this.livePlayer.startPlayback((String) this.currentLive.getSteamurl().get(1));
    }

    /**
     * Builds a fresh dialog each time; the watermark is hidden at once, before the viewer answers.
     */
    private void showLiveEndedDialog() {
        this.watermarkView.setVisibility(View.GONE);
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("直播提示");
        dialog.setMessage("直播已结束!");
        dialog.setListener(new CustomDialog.OnClickListener() {
            @Override
            public void onCancelClick() {
            }


            @Override
            public void onConfirmClick() {
                ViewerLiveActivity.this.removeCurrentRoom();
            }
        });
        dialog.show();
    }


    /**
     * Shows a fixed message when link mic starts; no state here is changed.
     */
    @Override
    public void onLinkMicStart() {
        LinkMicDialog linkMicDialog = new LinkMicDialog();
        String str;
            str = "主播同意了你的连麦请求,开始连麦";
            linkMicDialog.show((Activity) ViewerLiveActivity.this,
                    str, null);
    }

    /**
     * Relies on currentLive being the entry in liveList; list.remove matches by equals. When one
     * or no room remains, it shows a toast and closes the screen through setPkEnabled instead of
     * playing.
     */
    public void removeCurrentRoom() {
        this.liveList.remove(this.currentLive);
        if (this.liveList.size() > 1) {
            // The next room has shifted into currentIndex. Wraps to the start. With 4 rooms left,
            // index 4 becomes 0 and index 1 stays 1.
            if (this.currentIndex >= this.liveList.size()) {
                this.currentIndex = 0;
            }
            playCurrentRoom();
            return;
        }
        ToastUtils.show(this, "加入直播间失败，退出直播间！");
        setPkEnabled(false);
    }

    /**
     * Exits the room through the view model, sends the leave message with the agent and potential
     * flags as 1 or 0 plus the medal image, stops the player, quits the chat group without a
     * listener and deletes its conversation. Nothing happens when viewModel is null.
     */
    public void leaveRoom() {
        if (this.viewModel != null) {
            this.viewModel.exitRoom(this.currentLive.getChatRoomId(), UserInfoManager.INSTANCE.getUserIdtoString());
            ImEngine.getInstance().sendLeaveMessage(this.currentLive.getChatRoomId(), App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0, App.medalImg, null);
            setPlayerPaused(true);
            ImEngine.getInstance().quitGroup(this.currentLive.getChatRoomId(), (QuitGroupListener) null);
            ImEngine.getInstance().deleteConversation(this.currentLive.getChatRoomId());
        }
    }


    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so viewModel, currentLive and the player are still usable
        // for the leave sequence; liveList is cleared only afterwards.
        leaveRoom();
        super.onDestroy();
        if (this.liveList != null) {
            this.liveList.clear();
            this.liveList = null;
        }
    }


    /**
     * Back presses go through setPkEnabled, which stops link mic and finishes the activity before
     * the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ViewerLiveActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setPkEnabled(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closing the recharge dialog allows it to be offered again on a later scroll.
     */
    @Override
    public void onCloseClick() {
        this.rechargePromptState = 1;
    }


    @Override
    protected void observeLiveData() {

    }


    /**
     * Order matters: initRoomViews creates pagerLayoutManager and liveList, and bindViews fills
     * watermarkView and linkMicView, both before the overlay callbacks can fire.
     */
    @Override
    protected void setViewData(Bundle bundle) {
        PubUtils.initWindow(this);
        initRoomViews();
        this.containerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.viewer_room_container, null);
        bindViews(this.containerView);
        // The overlay callbacks hand player, cover and chat-group ownership from the released page
        // to the newly selected page.
        this.pagerLayoutManager.attachOverlay(this.containerView, new PagerLayoutManager.IreloadInterface() {
            @Override
            public void onPageSelected(int position, boolean isBottom, View itemView) {
                // livePlayer is replaced on every selection, so later calls such as
                // setPlayerPaused act on the current page's player only.
                ViewerLiveActivity.this.livePlayer = itemView.findViewById(R.id.lifcycleplayer);

                // The old cover is remembered before the new one is taken, so showRoomInfo can
                // restore the page being left.
                ViewerLiveActivity.this.previousCoverView = coverView;
                ViewerLiveActivity.this.coverView = itemView.findViewById(R.id.iv_cover);
                ViewerLiveActivity.this.coverView.setVisibility(View.VISIBLE);
                ViewerLiveActivity.this.livePlayer.removeControllers();
                ViewerLiveActivity.this.livePlayer.addController(ViewerLiveActivity.this.pullPlayController);
                // Controllers are cleared before adding the shared one so a reused item view never
                // reports events twice, and lifecycle observation lets the player follow the
                // activity's lifecycle.
                ViewerLiveActivity.this.getLifecycle().addObserver(ViewerLiveActivity.this.livePlayer);

                // Position -1000 plays from the index found at startup; any other value is stored
                // as currentIndex first.
                if (position == -1000) {
                    ViewerLiveActivity.this.playInitialRoom();
                } else {
                    ViewerLiveActivity.this.currentIndex = position;
                    ViewerLiveActivity.this.playCurrentRoom();
                }
                ViewerLiveActivity.this.linkMicView.setLiveInfo(ViewerLiveActivity.this.livePlayer, ViewerLiveActivity.this.currentLive, false);


            }

            // Leaves the chat group of whatever currentLive holds when the release arrives,
            // releases the fragment's room state and hides the watermark.
            @Override
            public void onPageReleased(boolean isBottom, int position, View itemView) {
                quitChatGroup(position);
                if (ViewerLiveActivity.this.liveFragment != null) {
                    ViewerLiveActivity.this.liveFragment.releaseRoom();
                }
                ViewerLiveActivity.this.watermarkView.setVisibility(View.INVISIBLE);
            }


            // Only applies when App.isRecharge is false and App.isLureRecharge is true; otherwise
            // it always returns -1. It returns 0 wherever it shows the recharge dialog and -1 in
            // every other case.
            @Override
            public int consumeScroll(int dy) {
                if (!App.isRecharge && App.isLureRecharge) {
                    ViewerLiveActivity.this.currentPosition = ViewerLiveActivity.this.pagerLayoutManager.getCurrentItemIndex();
                    if (dy > 0) {
                        // currentPosition + 2 >= 2 holds for any index 0 or more. Example with 5
                        // rooms: swiping with dy > 0 at index 3 returns -1, at index 4 (the last)
                        // shows the dialog; with dy <= 0, index 1 shows the dialog and index 3
                        // returns -1.
                        if (ViewerLiveActivity.this.currentPosition + 2 >= 2 && ViewerLiveActivity.this.currentPosition != ViewerLiveActivity.this.liveList.size() - 1) {
                            return -1;
                        }
                        showFirstRechargeDialog();
                        return 0;

                    } else if (ViewerLiveActivity.this.currentPosition < 2) {
                        showFirstRechargeDialog();
                        return 0;
                    }
                }
                return -1;

            }


        });
        // Created last, so handleNetworkInterrupt never shows the warning dialog for disconnects
        // reported before this point.
        this.networkDialog = new CustomDialog(this);

    }


    @Override
    public void onLinkMicStop() {
        Toast.makeText(this, getString(R.string.toast_endlive_stop2), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both the -1000 value and any other position lead to the same exit, leave-message and quit
     * calls for currentLive's chat room; the listener only logs the quit result.
     */
    private void quitChatGroup(int position) {
        QuitGroupListener quitGroupListener= new QuitGroupListener() {
            @Override
            public void onQuitFailed(String groupId, int code, String msg) {
                LogUtil.tag("IMLOG:  ").log("onQuitGroupError  groupId="+groupId+"  code="+code+"  msg="+msg);
            }

            @Override
            public void onQuitSuccess(String groupId) {
                LogUtil.tag("IMLOG:  ").log("onQuitGroupSuccess  groupId="+groupId);
            }
        };
        if (position == -1000) {
            this.viewModel.exitRoom(this.currentLive.getChatRoomId(), UserInfoManager.INSTANCE.getUserIdtoString());
            ImEngine.getInstance().sendLeaveMessage(this.currentLive.getChatRoomId(), App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0, App.medalImg, null);
            ImEngine.getInstance().quitGroup(this.currentLive.getChatRoomId(), quitGroupListener);
        } else {
            this.viewModel.exitRoom(this.currentLive.getChatRoomId(), UserInfoManager.INSTANCE.getUserIdtoString());
            ImEngine.getInstance().sendLeaveMessage(this.currentLive.getChatRoomId(), App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0, App.medalImg, null);
            ImEngine.getInstance().quitGroup(this.currentLive.getChatRoomId(), quitGroupListener);
        }
    }

    /**
     * Confirming logs the user out, starts StartActivity and ends the process with System.exit;
     * cancel does nothing.
     */
    private void showBlockedDialog(String content) {
        new CommDialog().show(this, "封号提示", content, true, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                if (ViewerLiveActivity.this.viewModel != null) {
                    UserInfoManager.INSTANCE.onLogout();
                    Intent intent = new Intent(ViewerLiveActivity.this, StartActivity.class);
                    ViewerLiveActivity.this.startActivity(intent);
                    System.exit(0);
                    App.packbacklists.clear();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Every call stops link mic with the arguments 1 and false, then closes the screen, using the
     * shared-element exit transition on API 21 and above.
     */
    @Override
    public void setPkEnabled(boolean enabled) {
        if (this.linkMicView != null) {
            this.linkMicView.stopLinkMic(1, false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Posts the stop to the UI thread so it can be called from any thread; with no page selected
     * yet there is no player and nothing happens.
     */
    public void setPlayerPaused(final boolean enabled) {
        if (this.livePlayer != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewerLiveActivity.this.livePlayer.stop(enabled);
                }
            });
        }
    }


    /**
     * The incoming content is passed to the link-mic view as its push URL.
     */
    @Override
    public void showChatMessage(String chatContent) {
        if (this.linkMicView != null) {
            this.linkMicView.setLinkMicPushUrl(chatContent);
        }
    }

    /**
     * The incoming content becomes the body of the ban dialog that logs the user out on confirm.
     */
    @Override
    public void showGiftMessage(String giftContent) {
        showBlockedDialog(giftContent);
    }

    @Override
    public void showNotice(String noticeContent) {

    }

    @Override
    public void initView() {

    }

    /**
     * The pager holds an empty cover page at 0 and the live fragment at 1, opening on 1; the live
     * fragment also serves as chatRoomListener for room-closed and membership checks.
     */
    private void bindViews(ViewGroup viewGroup) {
        this.viewPager = viewGroup.findViewById(R.id.mViewPager);
        this.watermarkView = viewGroup.findViewById(R.id.tvWaterMark);
        this.linkMicView = viewGroup.findViewById(R.id.linkMicVideoView);
        this.emptyCoverFragment = new EmptyCoverFragment();
        this.liveFragment = new ViewerLiveFragment();
        this.fragments.add(this.emptyCoverFragment);
        this.fragments.add(this.liveFragment);
        this.chatRoomListener = this.liveFragment;
        this.pagerAdapter = new MyFragmentPagerAdapter(getSupportFM(), this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(1);
        this.linkMicView.setOnLinkMicListener(this);
    }


    /**
     * Resets the dialog state, then opens WebActivity with the recharge URL carrying the user's id
     * as the uid query parameter, passed under the key msgBanner.
     */
    @Override
    public void onRechargeClick() {
        this.rechargePromptState = 1;
        WebTransportModel webNewsModel = new WebTransportModel();
        webNewsModel.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
        webNewsModel.title = "充值";
        if (!webNewsModel.url.isEmpty()) {
            Intent intent2 = new Intent(this, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", webNewsModel);
            intent2.putExtras(bundle);
            startActivity(intent2);
        }
    }


    /**
     * Restores the previously hidden cover of the page being left, so it shows its cover rather
     * than a stale frame when scrolled back into view.
     */
    private void showRoomInfo(LiveModel model) {
        if (this.liveFragment != null) {
            this.liveFragment.setRoomModel(model, this.fragmentData);
        }
        if (this.previousCoverView != null && this.previousCoverView.getVisibility() == View.GONE) {
            this.previousCoverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSystemMessage(String systemMessage) {

    }

    @Override
    public void showWelcome(String welcomeMessage) {

    }


    @Override
    public void hidePkView() {

    }

    @Override
    public void showPkView() {

    }

    @Override
    public void stopPk() {

    }

    @Override
    public void setMicEnabled(boolean microphoneEnabled) {

    }


    @Override
    public void showEndLive(long duration, EndLiveModel liveInfo, Chronometer chronometer) {

    }

    @Override
    public void handlePkRequest(RequestPKModel inviteRequest, String hostId) {

    }

    @Override
    public void updateUserState(String userId, boolean isOnline) {

    }


    /**
     * Accepting only proceeds if the chat-room listener still finds the requesting uid in the
     * room; otherwise the pending request is cleared and the viewer is told the user left.
     */
    @Override
    public void onLinkMicRequest(LinkMicRequestModel linkMicRequestModel) {
        new LinkMacDialog().show(this, linkMicRequestModel, new LinkMacDialog.setListener() {
            @Override
            public void onAccept(String uid) {
                if (ViewerLiveActivity.this.chatRoomListener != null && ViewerLiveActivity.this.chatRoomListener.isMemberInRoom(uid)) {
                    ViewerLiveActivity.this.linkMicView.acceptLinkMic(linkMicRequestModel);
                } else {
                    ToastUtils.show(ViewerLiveActivity.this, "当前用户已退出直播间");
                    ViewerLiveActivity.this.linkMicView.clearRequesting();
                }
            }

            @Override
            public void onRefuse(String uid) {
                ViewerLiveActivity.this.linkMicView.refuseLinkMic(linkMicRequestModel);
            }

            @Override
            public void onRefuseWithRecord(String uid) {
                ViewerLiveActivity.this.linkMicView.refuseLinkMicWithRecord(linkMicRequestModel);
            }
        });
    }

    @Override
    public void onLinkMicMessage(String linkMicMessage) {
        new LinkMicDialog().show(this, linkMicMessage, null);
    }

    @Override
    public boolean isPkRunning() {
        return false;
    }

    @Override
    public boolean isLinkMicOpen() {
        return false;
    }

    @Override
    public void startPkTimer() {

    }

    @Override
    public void stopPkTimer() {

    }

    @Override
    public void refreshRoomInfo() {

    }


    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    public void updateViewers(int streamerCount) {

    }

    @Override
    public void closeLinkMic() {

    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return null;
    }

    /**
     * Finds the room by AV room id or appends it, then makes it current and plays it. Example with
     * 3 rooms: currentIndex 2 gives i = 3, equal to the size, so it is inserted at 3; currentIndex
     * 0 gives i = 1, not equal to 3, so i becomes 3 and the room is appended. Either way a new
     * room ends up last.
     */
    @Override
    public void bindLiveInfo(LiveModel model) {
        int i = 0;
        while (true) {
            if (i >= this.liveList.size()) {
                i = -1;
                break;
            }
            if (this.liveList.get(i).getAvRoomId().equals(model.getAvRoomId())) {
                break;
            }
            i++;
        }
        if (i == -1) {
            i = this.currentIndex + 1;
            if (this.liveList.size() == i) {
                this.liveList.add(i, model);
            } else {
                i = this.liveList.size();
                this.liveList.add(model);
            }
        }
        this.currentIndex = i;
        playCurrentRoom();
    }

    /**
     * Tracing starts before super.onCreate so the base class's setup, including setViewData, falls
     * inside the measured span.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(ViewerLiveActivity.class.getName());


        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ViewerLiveActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ViewerLiveActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ViewerLiveActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ViewerLiveActivity.class.getName());
        super.onStop();
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.viewer_live_activity;
    }

    /**
     * The bundle keys written here are the ones initRoomViews reads. Without a transition view a
     * plain start is used; otherwise the activity is started for result with request code 2, using
     * a shared-element transition named imageView on API 21 and above.
     */
    public static void launch(Activity activity, View transitionView, LiveModel chatRoomMsg, ArrayList<LiveModel> roomList, String data) {
        Intent intent = new Intent(activity, ViewerLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("roomList", roomList);
        bundle.putSerializable("chatRoomMsg", chatRoomMsg);
        bundle.putString("fragmentData", data);
        intent.putExtras(bundle);
        if (transitionView == null) {
            activity.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= 21) {
            activity.startActivityForResult(intent, 2, ActivityOptions.makeSceneTransitionAnimation(activity, transitionView, "imageView").toBundle());
        } else {
            activity.startActivityForResult(intent, 2);
        }
    }


}
