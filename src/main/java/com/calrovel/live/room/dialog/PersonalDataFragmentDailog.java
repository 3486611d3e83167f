/*
 * Shows a bottom-sheet profile card for one user in a live room and runs the follow, message,
 * whisper, link-mic, home-page, report and moderation actions on that user. The host calls
 * setTargetUser, setRoomId and setClickMoreListener before showing the dialog. onCreateDialog
 * inflates the card and binds its views, onCreateView creates the view model and registers its
 * observers, and onResume asks for the profile. The userInfoData observer fills the card and sets
 * the shared flags (infoLoaded, noWordsAll, noWordsLive, followAction) that the click handlers and
 * the "more" menu read. Menu choices call view-model methods, and the matching result observers
 * then toast, send ImEngine messages, update the flags and usually dismiss the dialog.
 */
package com.calrovel.live.room.dialog;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.AdapterItemCallBack;
import com.calrovel.live.room.viewmodel.PersonalDataViewModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.MarqueTextView;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.imengine.ImEngine;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PersonalDataFragmentDailog extends DialogFragment implements View.OnClickListener {
    /**
     * Created in createViewModelAndObserveLiveData, which runs from onCreateView. It stays null
     * until then, so onResume and every menu action depend on that lifecycle order.
     */
    private PersonalDataViewModel viewModel;
    /**
     * Set by setTargetUser. It is compared as a string with UserInfoManager's current ID so that
     * actions on oneself are refused, and it is parsed as an int only when the user is
     * blacklisted.
     */
    String targetUserId;
    /**
     * Second argument of setTargetUser. It is compared with targetUserId to show the link-mic
     * button and to decide whether the report entry appears, and it is passed as the first ID to
     * the manageGroup and manageGroupByType calls.
     */
    private String loginUserId;
    /**
     * Latest profile delivered by userInfoData. It is null until the first emission, so most click
     * paths check infoLoaded before they read it.
     */
    private UinfoModel userInfo;
    /**
     * Either "follow" or "cancel", and sent unchanged to followUser3. The profile observer sets
     * it, and the followResult observer flips it after each round trip. It is null before the
     * first profile arrives.
     */
    private String followAction;
    private String roomId;
    /**
     * Duration string sent with a global mute. The duration sub-menu overwrites it, and managers
     * also reuse it for a room mute, so a room mute takes whatever value the last global choice
     * left here.
     */
    private String globalMuteDuration = "4294967295";
    /**
     * Ban-live duration in seconds, as a string; "0" lifts the ban. banLive sends it, and the
     * liveBanResult observer reads it again for the IM message, so it must be set before banLive
     * is called.
     */
    private String liveMuteDuration = "0";
    /**
     * Toast text chosen together with liveMuteDuration and shown only after the IM send succeeds.
     */
    private String liveMuteMessage = "";
    /**
     * Mirrors the target's global and room mute state. The values start from the profile and are
     * updated by the result observers, and showMoreMenu reads them to swap each mute entry for its
     * undo label.
     */
    private boolean noWordsAll;
    private boolean noWordsLive;
    /**
     * Passed in through setTargetUser. It lets a non-manager ban or close a live stream, and it
     * selects one of the menu filters in showMoreMenu.
     */
    private boolean isRoomAdmin;
    /**
     * Built in onCreateDialog because it needs a Context. The profile observer uses it to draw the
     * level badge into vipIcon.
     */
    private UserMemberLevel memberLevel;
    /**
     * Host callbacks set through setClickMoreListener. Most call sites check for null before
     * calling it.
     */
    PersonalClickMoreNOSpeek clickMoreListener;
    /**
     * All view references below are bound in onCreateDialog from dialog_personal_info_new.
     */
    ImageView headImage;
    ImageView officialMarkIcon;
    TextView userIdText;
    MarqueTextView nameText;
    ImageView sexIcon;
    ImageView vipIcon;
    TextView followButton;
    TextView homePageButton;
    TextView moreButton;
    TextView privateButton;
    ImageView anchorStarIcon;
    ImageView vipLogoIcon;
    TextView treasureText;
    TextView sendButton;
    ImageView reportButton;
    ImageView linkToMicButton;
    RelativeLayout anchorStarLayout;
    /**
     * Becomes true only once a profile with a non-empty avatar has been drawn onto the card. Until
     * then the home-page, more, private, send and head-image clicks, and the menu's report entry,
     * return without doing anything.
     */
    private boolean infoLoaded = false;
    /**
     * Reused for every menu opening. showMoreMenu clears it and refills it from App.listMore, so
     * earlier removals and label swaps do not carry over.
     */
    private List<String> menuItems = new ArrayList<>();


    /**
     * Maps a star value of "1" through "6" to its badge drawable. For example, "3" selects
     * anchor_start_3, and any other value hides the icon. This method never sets the icon back to
     * VISIBLE.
     */
    private void showAnchorLevel(String star) {
        if (star.equals("1")) {
            anchorStarIcon.setImageResource(R.drawable.anchor_start_1);
        } else if (star.equals("2")) {
            anchorStarIcon.setImageResource(R.drawable.anchor_start_2);
        } else if (star.equals("3")) {
            anchorStarIcon.setImageResource(R.drawable.anchor_start_3);
        } else if (star.equals("4")) {
            anchorStarIcon.setImageResource(R.drawable.anchor_start_4);
        } else if (star.equals("5")) {
            anchorStarIcon.setImageResource(R.drawable.anchor_start_5);
        } else if (star.equals("6")) {
            anchorStarIcon.setImageResource(R.drawable.anchor_start_6);
        } else {
            anchorStarIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the logo visible first, then maps "1" through "5" to the normal, gold, platinum,
     * diamond and supremacy logos. Any other value hides it, so every call decides visibility
     * afresh.
     */
    private void showVipLogo(String vipLevel) {
        vipLogoIcon.setVisibility(View.VISIBLE);
        if (vipLevel.equals("1")) {
            vipLogoIcon.setImageResource(R.drawable.vip_logo_normal);
        } else if (vipLevel.equals("2")) {
            vipLogoIcon.setImageResource(R.drawable.vip_logo_gold);
        } else if (vipLevel.equals("3")) {
            vipLogoIcon.setImageResource(R.drawable.vip_logo_platinum);
        } else if (vipLevel.equals("4")) {
            vipLogoIcon.setImageResource(R.drawable.vip_logo_diamond);
        } else if (vipLevel.equals("5")) {
            vipLogoIcon.setImageResource(R.drawable.vip_logo_supremacy);
        } else {
            vipLogoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a picker over App.listReport. The result observers blackResult and reportResult show
     * the toasts once the view model answers.
     */
    private void showReportOptions() {
        new DialogchangHeadImage().showSelectDialog(this.getActivity(), new AdapterItemCallBack() {
            @Override
            public void onItemSelected(String value) {
                // The blacklist entry ("加入黑名单") calls addBlack2 with the target ID as an int,
                // which throws NumberFormatException if the ID is not numeric. Every other label
                // is sent to reportUser as the report reason.
                if (value.equals("加入黑名单")) {
                    viewModel.addBlack2(Integer.valueOf(targetUserId).intValue(),
                                        UserInfoManager.INSTANCE.getUserIdtoString(), "add");
                } else {
                    viewModel.reportUser(UserInfoManager.INSTANCE.getUserIdtoString(), targetUserId, value);
                }
            }
        }, App.listReport);
    }

    /**
     * Builds the "more" menu for this viewer: it copies App.listMore, adds or removes the report
     * entry, strips entries by role, swaps state-dependent labels, and then shows a picker that
     * dispatches on the chosen text.
     */
    private void showMoreMenu() {
        menuItems.clear();
        menuItems.addAll(App.listMore);
        int j;
        // When targetUserId differs from loginUserId, the report entry ("举报") is removed.
        // Otherwise it is added once, just before the last entry. For example, [A, B, 取消] becomes
        // [A, B, 举报, 取消].
        if (!targetUserId.equals(loginUserId)) {
            menuItems.remove("举报");
        } else {
            // j works as a found flag here, so the report entry is never inserted twice.
            j = 0;
            for (String item : menuItems) {
                if (item.equals("举报")) {
                    j = 1;
                }
            }
            if (j == 0) {
                // This local shadows the field but refers to the same list object.
                List<String> menuItems = PersonalDataFragmentDailog.this.menuItems;
                menuItems.add(menuItems.size() - 1, "举报");
            }
        }
        // Managers keep every entry. For everyone else, the first branch that matches decides what
        // is removed: this viewer ID matches loginUserId while the target is someone else, then
        // room admin, then vice agent, then live manager, then a plain viewer. Every branch
        // removes global mute, account ban, live ban and close-live.
        if (!UserInfoManager.INSTANCE.getLoginInfo().ismanager()) {
            if (UserInfoManager.INSTANCE.getUserIdtoString().equals(loginUserId) &&
                    !targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                menuItems.remove("全站禁言");
                menuItems.remove("封停账号");
                menuItems.remove("禁止直播");
                menuItems.remove("关闭直播");
                menuItems.remove("将该用户移出房间");
            } else if (isRoomAdmin) {
                menuItems.remove("全站禁言");
                menuItems.remove("封停账号");
                menuItems.remove("禁止直播");
                menuItems.remove("关闭直播");
                menuItems.remove("设为房管");
            } else if (App.is_viceAgent) {
                menuItems.remove("全站禁言");
                menuItems.remove("封停账号");
                menuItems.remove("禁止直播");
                menuItems.remove("关闭直播");
                menuItems.remove("设为房管");
            } else if (App.isLiveManage) {
                menuItems.remove("全站禁言");
                menuItems.remove("封停账号");
                menuItems.remove("禁止直播");
                menuItems.remove("关闭直播");
                menuItems.remove("将该用户移出房间");
                menuItems.remove("设为房管");
            } else {
                menuItems.remove("全站禁言");
                menuItems.remove("封停账号");
                menuItems.remove("禁止直播");
                menuItems.remove("关闭直播");
                menuItems.remove("禁止在房间内发言");
                menuItems.remove("将该用户移出房间");
                menuItems.remove("设为房管");
            }
        }

        // Toggle menu entries to match the target user's current mute and room-manager state
        for (j = 0; j < menuItems.size(); ++j) {
            // Each label is replaced in place, so positions stay the same and only the label that
            // fits the current state is shown. For example, when noWordsLive is true, "禁止在房间内发言"
            // becomes "解除房间内禁言", and when it is false the reverse swap is made.
            if (noWordsLive) {
                if (menuItems.get(j).equals("禁止在房间内发言")) {
                    menuItems.set(j, "解除房间内禁言");
                }
            } else if (menuItems.get(j).equals("解除房间内禁言")) {
                menuItems.set(j, "禁止在房间内发言");
            }

            if (noWordsAll) {
                if (menuItems.get(j).equals("全站禁言")) {
                    menuItems.set(j, "解除全站禁言");
                }
            } else if (menuItems.get(j).equals("解除全站禁言")) {
                menuItems.set(j, "全站禁言");
            }

            // Uses the profile's live-manage flag, which the groupAdminResult observer updates, so
            // reopening the menu shows the set or remove admin label that matches.
            if (userInfo.isLiveManage()) {
                if (menuItems.get(j).equals("设为房管")) {
                    menuItems.set(j, "解除房管");
                }
            } else if (menuItems.get(j).equals("解除房管")) {
                menuItems.set(j, "设为房管");
            }
        }

        // Dispatch depends on exact label text, so these cases must match the strings in
        // App.listMore. Any label not listed falls through and does nothing.
        new DialogchangHeadImage().showSelectDialog(this.getActivity(), new AdapterItemCallBack() {
            @Override
            public void onItemSelected(String item) {
                switch(item) {
                    case "全站禁言":
                        // Only managers get the duration picker (App.listnospeaking). Everyone
                        // else sees a permission toast.
                        if (UserInfoManager.INSTANCE.getLoginInfo().ismanager()) {
                            new DialogchangHeadImage().showSelectDialog(PersonalDataFragmentDailog.this.getActivity(), new AdapterItemCallBack() {
                                @Override
                                public void onItemSelected(String duration) {
                                    int choice;
                                    switch(duration) {
                                        // Turns the label into an index, which the next switch
                                        // turns into seconds. For example, "60分钟禁言" gives choice 2
                                        // and then "3600". An unknown label gives -1, which leaves
                                        // globalMuteDuration unchanged, and the request is still
                                        // sent.
                                        case "30分钟禁言":
                                            choice = 3;
                                            break;
                                        case "60分钟禁言":
                                            choice = 2;
                                            break;
                                        case "120分钟禁言":
                                            choice = 1;
                                            break;
                                        case "永久禁言":
                                            choice = 0;
                                            break;
                                        case "10分钟禁言":
                                            choice = 4;
                                            break;
                                        default:
                                            choice = -1;
                                            break;
                                    }

                                    // durations are in seconds
                                    switch(choice) {
                                        // Index 0 is the permanent option ("永久禁言"), which uses a
                                        // fixed string instead of a seconds count.
                                        case 0:
                                            PersonalDataFragmentDailog.this.globalMuteDuration = "4294967296";
                                            break;
                                        case 1:
                                            PersonalDataFragmentDailog.this.globalMuteDuration = String.valueOf(7200);
                                            break;
                                        case 2:
                                            PersonalDataFragmentDailog.this.globalMuteDuration = String.valueOf(3600);
                                            break;
                                        case 3:
                                            PersonalDataFragmentDailog.this.globalMuteDuration = String.valueOf(1800);
                                            break;
                                        case 4:
                                            PersonalDataFragmentDailog.this.globalMuteDuration = String.valueOf(600);
                                    }

                                    // Sent as type "globalset" with an empty room ID, because this
                                    // mute is not tied to the room.
                                    viewModel.setNoSpeaking(targetUserId, UserInfoManager.INSTANCE.getUserIdtoString(), "", "globalset", globalMuteDuration);
                                }
                            }, App.listnospeaking);
                        } else {
                            ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "请确认权限");
                        }
                        break;
                    case "禁止直播":
                        // Allowed for managers or room admins. The duration picker uses
                        // App.listnoliving.
                        if (!UserInfoManager.INSTANCE.getLoginInfo().ismanager() && !isRoomAdmin) {
                            ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "请确认权限");
                        } else {
                            new DialogchangHeadImage().showSelectDialog(PersonalDataFragmentDailog.this.getActivity(), new AdapterItemCallBack() {
                                @Override
                                public void onItemSelected(String duration) {
                                    int choice;
                                    // For example, "30分钟禁播" gives choice 1, which sets "1800" and
                                    // the ban toast. The lift option ("解除禁播") sets "0" and the
                                    // lift toast. An unknown label keeps the earlier duration and
                                    // message.
                                    switch(duration) {
                                        case "30分钟禁播":
                                            choice = 1;
                                            break;
                                        case "60分钟禁播":
                                            choice = 0;
                                            break;
                                        case "解除禁播":
                                            choice = 3;
                                            break;
                                        case "10分钟禁播":
                                            choice = 2;
                                            break;
                                        default:
                                            choice = -1;
                                            break;
                                    }

                                    // durations are in seconds
                                    switch(choice) {
                                        case 0:
                                            PersonalDataFragmentDailog.this.liveMuteDuration = String.valueOf(3600);
                                            PersonalDataFragmentDailog.this.liveMuteMessage = "禁播成功";
                                            break;
                                        case 1:
                                            PersonalDataFragmentDailog.this.liveMuteDuration = String.valueOf(1800);
                                            PersonalDataFragmentDailog.this.liveMuteMessage = "禁播成功";
                                            break;
                                        case 2:
                                            PersonalDataFragmentDailog.this.liveMuteDuration = String.valueOf(600);
                                            PersonalDataFragmentDailog.this.liveMuteMessage = "禁播成功";
                                            break;
                                        case 3:
                                            PersonalDataFragmentDailog.this.liveMuteDuration = "0";
                                            PersonalDataFragmentDailog.this.liveMuteMessage = "解禁成功";
                                    }

                                    // Both fields are set before this call because the
                                    // liveBanResult observer reads them when the answer arrives.
                                    viewModel.banLive(UserInfoManager.INSTANCE.getUserIdtoString(), targetUserId, liveMuteDuration);
                                }
                            }, App.listnoliving);
                        }
                        break;
                    case "禁止在房间内发言":
                        // Managers mute in this room through setNoSpeaking with type "oneroom" and
                        // the current globalMuteDuration. Everyone else goes through
                        // manageGroupByType.
                        if (UserInfoManager.INSTANCE.getLoginInfo().ismanager()) {
                            viewModel.setNoSpeaking(PersonalDataFragmentDailog.this.targetUserId,
                                                    UserInfoManager.INSTANCE.getUserIdtoString(), PersonalDataFragmentDailog.this.roomId,
                                                    "oneroom", PersonalDataFragmentDailog.this.globalMuteDuration);
                        } else {
                            // Parses the target's vip_level; Integer.valueOf throws on null or
                            // non-numeric text. Both branches below refuse any target above level
                            // 10 with the same toast, so only targets at level 10 or below reach
                            // manageGroupByType.
                            int vipLevel = Integer.valueOf(userInfo.getVip_level());
                            if (loginUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString()) &&
                                    vipLevel > 10) {
                                ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "高级别贵族无法操作。");
                            } else if (vipLevel > 10) {
                                ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "高级别贵族无法操作。");
                            } else {
                                // Called with the codes 1, 2, 1. updateRoomSpeak calls the same
                                // method with 1, type, 2.
                                viewModel.manageGroupByType(PersonalDataFragmentDailog.this.loginUserId,
                                                            UserInfoManager.INSTANCE.getUserIdtoString(), 1, 2, 1, targetUserId);
                            }
                        }
                        break;
                    case "将该用户移出房间":
                        // Refused when the target is an agent and the viewer is a vice agent.
                        // Non-managers are also refused for targets above vip level 10. Managers
                        // pass loginUserId as both the first and second ID.
                        if (PersonalDataFragmentDailog.this.userInfo.isIs_agent() && App.is_viceAgent) {
                            ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "不能对工会长操作。");
                        } else if (!UserInfoManager.INSTANCE.getLoginInfo().ismanager()) {
                            int vipLevel = Integer.valueOf(userInfo.getVip_level()).intValue();
                            if (loginUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString()) && vipLevel > 10) {
                                ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "高级别贵族无法操作。");
                            } else if (vipLevel > 10) {
                                ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "高级别贵族无法操作。");
                            } else {
                                viewModel.manageGroup(PersonalDataFragmentDailog.this.loginUserId,
                                                      UserInfoManager.INSTANCE.getUserIdtoString(), 1, 1, 1, targetUserId);
                            }
                        } else {
                            viewModel.manageGroup(PersonalDataFragmentDailog.this.loginUserId,
                                                  PersonalDataFragmentDailog.this.loginUserId, 1, 1, 1, PersonalDataFragmentDailog.this.targetUserId);
                        }
                        break;
                    case "封停账号":
                        if (UserInfoManager.INSTANCE.getLoginInfo().ismanager()) {
                            viewModel.banAccount(UserInfoManager.INSTANCE.getUserIdtoString(), PersonalDataFragmentDailog.this.targetUserId);
                        } else {
                            ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "请确认权限");
                        }
                        break;
                    case "关闭直播":
                        // Managers or room admins can close the stream. It goes straight out as a
                        // group custom message with the target's nickname and avatar, so no result
                        // observer is involved.
                        if (UserInfoManager.INSTANCE.getLoginInfo().ismanager() ||
                                isRoomAdmin) {
                            ImEngine.getInstance().sendGroupCustomMessage(roomId, targetUserId,
                                    userInfo.getNickname(), userInfo.getAvatar(), null);
                        } else {
                            ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "请确认权限");
                        }
                        break;
                    case "取消":
                        break;
                    // Handled entirely by the host through onBlockSpeech. Nothing is sent from
                    // here.
                    case "不看TA发言(重置房间后无效)":
                        if (clickMoreListener != null) {
                            clickMoreListener.onBlockSpeech(targetUserId);
                        }
                        break;
                    case "设为房管":
                        // Action 1 sets the target as room manager and action 2 removes the role.
                        // groupAdminResult reports "1" or "2" back.
                        setRoomManager(targetUserId, 1);
                        break;
                    case "解除房管":
                        setRoomManager(targetUserId, 2);
                        break;
                    case "解除房间内禁言":
                        // Managers clear the room mute with setNoSpeaking and a duration of "0".
                        // Others go through updateRoomSpeak with type 2.
                        if (UserInfoManager.INSTANCE.getLoginInfo().ismanager()) {
                            viewModel.setNoSpeaking(PersonalDataFragmentDailog.this.targetUserId,
                                                    UserInfoManager.INSTANCE.getUserIdtoString(), PersonalDataFragmentDailog.this.roomId,
                                                    "oneroom", "0");
                        } else {
                            updateRoomSpeak(2, PersonalDataFragmentDailog.this.loginUserId);
                        }
                        break;
                    case "解除全站禁言":
                        // No permission check here. Whether the entry appears at all is decided by
                        // the menu filtering above.
                        viewModel.setNoSpeaking(PersonalDataFragmentDailog.this.targetUserId,
                                UserInfoManager.INSTANCE.getUserIdtoString(), "", "cancelglobal", "0");
                        break;
                    case "举报":
                        // This return only leaves the selection callback, and nothing happens
                        // while the profile is still missing.
                        if (!infoLoaded) {
                            return;
                        }

                        if (targetUserId != null) {
                            if (!targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                                showReportOptions();
                            } else {
                                ToastUtils.show(PersonalDataFragmentDailog.this.getContext(), "不能对自己操作");
                            }
                        }
                }

            }
        }, menuItems);
    }

    /**
     * Must be set before onResume, because loadUserInfo and every ImEngine call use roomId.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, and each observer is
     * bound to the fragment's lifecycle. Calling this method again would register a second set of
     * observers, and each result would then be handled twice.
     */
    public void createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(PersonalDataViewModel.class);
        viewModel.userInfoData.observe(this, value -> {
            userInfo = value;
            String anchorStar;
            // The card is filled only when a profile arrived, the views exist and the avatar is
            // non-empty. Otherwise the emission changes nothing and infoLoaded keeps its previous
            // value.
            if (userInfo != null && headImage != null && !userInfo.getAvatar().isEmpty()) {
                noWordsAll = userInfo.isNoWords_all();
                noWordsLive = userInfo.isNoWords_live();
                infoLoaded = true;
                GlideHelper.loadImage(headImage, userInfo.getAvatar());
                showAnchorLevel(userInfo.getStar());
                showVipLogo(userInfo.getVip_level());
                anchorStar = userInfo.getAnchor_star();
                byte starIndex = -1;
                // A one-character string's hashCode is its character code, so 49 to 52 correspond
                // to "1" to "4". The equals check confirms each match, and any other value leaves
                // starIndex at -1.
                switch (anchorStar.hashCode()) {
                    case 49:
                        if (anchorStar.equals("1")) {
                            starIndex = 0;
                        }
                        break;
                    case 50:
                        if (anchorStar.equals("2")) {
                            starIndex = 1;
                        }
                        break;
                    case 51:
                        if (anchorStar.equals("3")) {
                            starIndex = 2;
                        }
                        break;
                    case 52:
                        if (anchorStar.equals("4")) {
                            starIndex = 3;
                        }
                }
                // For example, anchor_star "2" gives index 1, which shows the layout with the
                // avatar_level_2_big frame. An index of -1 hides the layout.
                switch (starIndex) {
                    case 0:
                        anchorStarLayout.setVisibility(View.VISIBLE);
                        anchorStarLayout.setBackgroundResource(R.drawable.avatar_level_1_big);
                        break;
                    case 1:
                        anchorStarLayout.setVisibility(View.VISIBLE);
                        anchorStarLayout.setBackgroundResource(R.drawable.avatar_level_2_big);
                        break;
                    case 2:
                        anchorStarLayout.setVisibility(View.VISIBLE);
                        anchorStarLayout.setBackgroundResource(R.drawable.avatar_level_3_big);
                        break;
                    case 3:
                        anchorStarLayout.setVisibility(View.VISIBLE);
                        anchorStarLayout.setBackgroundResource(R.drawable.avatar_level_4_big);
                        break;
                    default:
                        anchorStarLayout.setVisibility(View.GONE);
                }
                if (userInfo != null) {
                    treasureText.setVisibility(View.VISIBLE);
                    treasureText.setText("" + userInfo.getLevel());
                }
                // The badge is drawn only when vip_level is present. showVipLogo above has already
                // used the same value for the logo.
                if (userInfo.getVip_level() != null) {
                    memberLevel.setLevelImage(userInfo.getVip_level(), vipIcon);
                }
                // The ID line shows targetUserId together with the fan count from the profile.
                userIdText.setText(String.format("ID:" + targetUserId + " · 粉丝:" + userInfo.getFans()));
                nameText.setText(userInfo.getNickname());
                // A sex of "2" shows the female icon. Any other value, including null, shows the
                // male icon.
                if ("2".equals(userInfo.getSex())) {
                    sexIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.female));
                } else {
                    sexIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.male));
                }
                // Manager targets get the official mark. The more button later refuses to act on
                // these users.
                if (userInfo.isIsmanager()) {
                    officialMarkIcon.setVisibility(View.VISIBLE);
                    officialMarkIcon.setImageResource(R.drawable.icon_official_mark);
                } else {
                    officialMarkIcon.setVisibility(View.GONE);
                }
                // A followed target, or oneself, shows the followed state. followAction becomes
                // "cancel", so the next follow click would unfollow.
                if (userInfo.isMyconcern() || targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                    followAction = "cancel";
                    followButton.setText("已关注");
                    followButton.setTextColor(getResources().getColor(R.color.color_CACACA));
                } else {
                    followAction = "follow";
                    followButton.setText("＋关注");
                    followButton.setTextColor(getResources().getColor(R.color.color_FE214D));
                }
            }
        });
        // The emitted value is ignored, and each of these two observers only shows its toast.
        viewModel.blackResult.observe(this, value -> {
            ToastUtils.show(getActivity(), "拉黑成功");
        });
        viewModel.reportResult.observe(this, value -> {
            ToastUtils.show(getActivity(), "举报成功");
        });
        // Branches on the action that was just sent, then flips followAction and the button text
        // for the next click. The host hears onFollowed or onUnfollowed only when loginUserId
        // equals targetUserId.
        viewModel.followResult.observe(this, value -> {
            if (followAction.equals("follow")) {
                if (loginUserId.equals(targetUserId) && clickMoreListener != null) {
                    clickMoreListener.onFollowed();
                }
                followAction = "cancel";
                userInfo.setMyconcern(false);
                ToastUtils.show(getActivity(), "关注成功!");
                followButton.setText("已关注");
            } else {
                if (loginUserId.equals(targetUserId) && clickMoreListener != null) {
                    clickMoreListener.onUnfollowed();
                }
                followAction = "follow";
                userInfo.setMyconcern(true);
                ToastUtils.show(getActivity(), "已取消关注!");
                followButton.setText("＋关注");
            }
        });
        // When groupManageResult emits, the kick is passed on through modifyFriendInfo. Only on
        // success does the host hear onKickUser and the dialog close; onError is empty, so on
        // failure the dialog stays open.
        viewModel.groupManageResult.observe(this, value -> {
            ImEngine.getInstance().modifyFriendInfo(roomId, targetUserId, new TIMValueCallBack<TIMMessage>() {
                public void onSuccess(TIMMessage timMessage) {
                    ToastUtils.show(PersonalDataFragmentDailog.this.getActivity(), "成功踢出");
                    clickMoreListener.onKickUser(PersonalDataFragmentDailog.this.targetUserId);
                    dismiss();
                }

                public void onError(int i, String s) {
                }
            });
        });
        // Marks the room mute, broadcasts it through setNoSpeak, then calls muteGroup. The dialog
        // closes only when muteGroup succeeds.
        viewModel.userNospeak.observe(this, value -> {
            noWordsLive = true;
            setNoSpeak(targetUserId, true);
            ImEngine.getInstance().muteGroup(roomId, PersonalDataFragmentDailog.this.targetUserId, new TIMValueCallBack<TIMMessage>() {
                public void onSuccess(TIMMessage timMessage) {
                    ToastUtils.show(PersonalDataFragmentDailog.this.getActivity(), "禁言成功");
                    dismiss();
                }

                public void onError(int i, String s) {
                }
            });
        });
        // Same flag update and broadcast as userNospeak, but with no muteGroup call, so the dialog
        // stays open.
        viewModel.blacklistResult.observe(this, value -> {
            noWordsLive = true;
            setNoSpeak(targetUserId, true);
            ToastUtils.show(getActivity(), "禁言成功");
        });
        // Sets the global mute flag, broadcasts the mute, then calls setUserProfile. The dialog
        // closes only on success.
        viewModel.roomNospeak.observe(this, value -> {
            noWordsAll = true;
            setNoSpeak(PersonalDataFragmentDailog.this.targetUserId, true);
            ImEngine.getInstance().setUserProfile(roomId, PersonalDataFragmentDailog.this.targetUserId, new TIMValueCallBack<TIMMessage>() {
                public void onSuccess(TIMMessage timMessage) {
                    ToastUtils.show(PersonalDataFragmentDailog.this.getActivity(), "禁言成功");
                    dismiss();
                }

                public void onError(int i, String s) {
                }
            });
        });
        // The account-ban result is followed by sendNotify. The toast and dismiss happen only on
        // success.
        viewModel.accountBanResult.observe(this, value -> {
            ImEngine.getInstance().sendNotify(roomId, targetUserId, new TIMValueCallBack<TIMMessage>() {
                public void onSuccess(TIMMessage timMessage) {
                    ToastUtils.show(PersonalDataFragmentDailog.this.getActivity(), "封号成功");
                    dismiss();
                }

                public void onError(int i, String s) {
                }
            });
        });
        // Sends the duration chosen in the ban-live picker. The getActivity check skips the toast
        // and dismiss when the callback arrives after the fragment has detached.
        viewModel.liveBanResult.observe(this, value -> {
            ImEngine.getInstance().sendFriendMessage(roomId, PersonalDataFragmentDailog.this.targetUserId,
                                                     liveMuteDuration, new TIMValueCallBack<TIMMessage>() {
                public void onSuccess(TIMMessage timMessage) {
                    if (PersonalDataFragmentDailog.this.getActivity() != null) {
                        ToastUtils.show(PersonalDataFragmentDailog.this.getActivity(), PersonalDataFragmentDailog.this.liveMuteMessage);
                        PersonalDataFragmentDailog.this.dismiss();
                    }

                }

                public void onError(int i, String s) {
                }
            });
        });
        // The three undo observers clear the matching flag, broadcast the unmute and toast,
        // leaving the dialog open. The next menu then shows the mute label again.
        viewModel.userNospeakCancel.observe(this, value -> {
            noWordsLive = false;
            setNoSpeak(PersonalDataFragmentDailog.this.targetUserId, false);
            ToastUtils.show(getActivity(), "解禁成功");
        });
        viewModel.roomNospeakCancel.observe(this, value -> {
            noWordsAll = false;
            setNoSpeak(PersonalDataFragmentDailog.this.targetUserId, false);
            ToastUtils.show(getActivity(), "解禁成功");
        });
        viewModel.nowordsResult.observe(this, value -> {
            noWordsLive = false;
            setNoSpeak(targetUserId, false);
            ToastUtils.show(getActivity(), "解禁成功");
        });
        // "1" marks the target as room manager and "2" clears it. Any other value changes nothing
        // and shows no toast.
        viewModel.groupAdminResult.observe(this, value -> {
            if (value.equals("1")) {
                userInfo.setLiveManage(true);
                ToastUtils.show(PersonalDataFragmentDailog.this.getActivity(), "设置成功");
            } else if (value.equals("2")) {
                userInfo.setLiveManage(false);
                ToastUtils.show(PersonalDataFragmentDailog.this.getActivity(), "解除成功");
            }

        });
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btnFollow:
                // Ignored for a null target or for oneself. The request goes out with the current
                // followAction.
                if (targetUserId != null && !targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                    toggleFollow(followAction);
                }
                break;
            case R.id.btnHomePage:
                if (!infoLoaded) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (targetUserId != null) {
                    if (targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                        ToastUtils.show(getContext(), "不能对自己操作");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    if (clickMoreListener != null) {
                        // The shared userInfo object is tagged with type "someone" and the target
                        // ID before it goes to the host, and it stays tagged for later handlers.
                        userInfo.setType("someone");
                        userInfo.setShowId(PersonalDataFragmentDailog.this.targetUserId);
                        clickMoreListener.onHomePage(userInfo);
                        dismiss();
                    }
                }
                break;
            case R.id.btnLinkToMic:
                // Unlike the other handlers, this one does not wait for infoLoaded, so the host
                // may receive a null userInfo.
                if (targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                    ToastUtils.show(getContext(), "不能对自己操作");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Goes ahead only when Utility.isNotFastClick(500L) returns true and a listener is
                // set.
                if (clickMoreListener != null && Utility.isNotFastClick(500L)) {
                    clickMoreListener.onLinkToMic(userInfo, PersonalDataFragmentDailog.this.targetUserId);
                    dismiss();
                }
                break;
            case R.id.btnMore_click:
                if (!infoLoaded) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (targetUserId != null) {
                    if (targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                        ToastUtils.show(getContext(), "不能对自己操作");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // Targets whose profiles mark them as managers cannot be managed, and a toast
                    // says so.
                    if (userInfo.isIsmanager()) {
                        ToastUtils.show(getContext(), "不能对超管操作");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    showMoreMenu();
                }
                break;
            case R.id.btnPrivate:
                if (!infoLoaded) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (targetUserId != null) {
                    if (targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                        ToastUtils.show(getContext(), "不能对自己操作");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // Checks the current user's own vip level, not the target's. For example,
                    // level "0" gets the toast asking them to become a noble first.
                    // Integer.valueOf throws if that value is null or not numeric.
                    int vipLevel = Integer.valueOf(UserInfoManager.INSTANCE
                                                        .getUserInfo().getVip_level()).intValue();
                    if (vipLevel < 1) {
                        ToastUtils.show(getContext(), "贵族才能发送悄悄话，快去开通吧");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    if (clickMoreListener != null) {
                        // Tagged as "whisper" so the host can tell this request apart from the
                        // home-page one.
                        userInfo.setType("whisper");
                        userInfo.setShowId(PersonalDataFragmentDailog.this.targetUserId);
                        clickMoreListener.onWhisper(userInfo);
                        dismiss();
                    }
                }
                break;
            case R.id.btnSend:
                if (!infoLoaded) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (clickMoreListener != null && targetUserId != null) {
                    if (!targetUserId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                        clickMoreListener.onSendMessage(PersonalDataFragmentDailog.this.targetUserId, userInfo.getNickname());
                        dismiss();
                    } else {
                        ToastUtils.show(getContext(), "不能对自己操作");
                    }
                }
                break;
            case R.id.headImg:
                if (!infoLoaded) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (userInfo != null) {
                    // Opens FollewOrFansActivity with the target ID stored under "userinfo", then
                    // closes the card.
                    Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userinfo", targetUserId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    dismiss();
                }
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = this.getActivity().getLayoutInflater()
                        .inflate(R.layout.dialog_personal_info_new, null);
        Dialog dialog = new Dialog(this.getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 80 is Gravity.BOTTOM and -1 is MATCH_PARENT, so the sheet sits at the bottom of the
        // screen at full width.
        lp.gravity = 80;
        lp.width = -1;
        window.setAttributes(lp);
        dialog.show();
        // Loaded from the app assets for the level number. A missing asset makes createFromAsset
        // throw.
        Typeface typeface =
            Typeface.createFromAsset(this.getActivity().getAssets(), "DINCond-Bold.otf");
        moreButton = (TextView)view.findViewById(R.id.btnMore_click);
        linkToMicButton = (ImageView)view.findViewById(R.id.btnLinkToMic);
        nameText = (MarqueTextView)view.findViewById(R.id.strName);
        sexIcon = (ImageView)view.findViewById(R.id.iconSex);
        anchorStarIcon = (ImageView)view.findViewById(R.id.iv_anchor_start);
        vipLogoIcon = (ImageView)view.findViewById(R.id.iv_vip_logo);
        followButton = (TextView)view.findViewById(R.id.btnFollow);
        homePageButton = (TextView)view.findViewById(R.id.btnHomePage);
        privateButton = (TextView)view.findViewById(R.id.btnPrivate);
        sendButton = (TextView)view.findViewById(R.id.btnSend);
        headImage = (ImageView)view.findViewById(R.id.headImg);
        officialMarkIcon = (ImageView)view.findViewById(R.id.icon_title2);
        reportButton = (ImageView)view.findViewById(R.id.btnReport);
        userIdText = (TextView)view.findViewById(R.id.strUserid);
        vipIcon = (ImageView)view.findViewById(R.id.iconNob);
        treasureText = (TextView)view.findViewById(R.id.tvTreasure);
        anchorStarLayout = (RelativeLayout)view.findViewById(R.id.anchor_star);
        treasureText.setTypeface(typeface);
        headImage.setOnClickListener(this);
        followButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        homePageButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        privateButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        linkToMicButton.setOnClickListener(this);
        // targetUserId must already be set, or equals throws. The link-mic button is shown only
        // when the target equals loginUserId.
        if (targetUserId.equals(loginUserId)) {
            linkToMicButton.setVisibility(View.VISIBLE);
        } else {
            linkToMicButton.setVisibility(View.GONE);
        }
        memberLevel = new UserMemberLevel(getContext());
        // Tapping outside the card or pressing back dismisses it.
        this.setCancelable(true);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin("com.calrovel.live.room.dialog.PersonalDataFragmentDailog",
                "com.calrovel.live.room.dialog.PersonalDataFragmentDailog", container);
        // Observers are registered here, before onResume requests the profile, so the first
        // emission is not missed.
        createViewModelAndObserveLiveData();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd("com.calrovel.live.room.dialog.PersonalDataFragmentDailog",
                "com.calrovel.live.room.dialog.PersonalDataFragmentDailog");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin("com.calrovel.live.room.dialog.PersonalDataFragmentDailog",
                "com.calrovel.live.room.dialog.PersonalDataFragmentDailog");
        super.onResume();
        // Runs on every resume, so the card refreshes whenever the dialog comes back to the
        // foreground.
        viewModel.loadUserInfo(roomId, targetUserId);
        NBSFragmentSession.fragmentSessionResumeEnd("com.calrovel.live.room.dialog.PersonalDataFragmentDailog",
                "com.calrovel.live.room.dialog.PersonalDataFragmentDailog");
    }

    /**
     * Sends manageGroupByType with codes 1, type and 2. The room unmute path passes type 2.
     */
    public void updateRoomSpeak(int type, String loginUserId) {
        viewModel.manageGroupByType(loginUserId, UserInfoManager.INSTANCE.getUserIdtoString(), 1,
                                    type, 2, targetUserId);
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog and every action read
     * these IDs.
     */
    public void setTargetUser(String id, String loginUserId, boolean isRoomAdmin) {
        targetUserId = id;
        this.loginUserId = loginUserId;
        this.isRoomAdmin = isRoomAdmin;
    }

    private void toggleFollow(String action) {
        // The reply arrives through followResult, which flips followAction.
        viewModel.followUser3(action, targetUserId);
    }

    /**
     * Does nothing once the fragment has detached. Otherwise it sends a signaling message naming
     * the target and its mute state, using the nickname from userInfo, which must already be
     * loaded.
     */
    private void setNoSpeak(String uid, boolean isNoSpeak) {
        boolean combine = isNoSpeak;
        if (PersonalDataFragmentDailog.this.getActivity() != null) {
            try {
                JSONObject responseObject = new JSONObject();
                responseObject.put("uid", uid);
                // JSONObject.put can throw JSONException, which is the only thing the catch
                // handles.
                responseObject.put("isNoSpeek", combine ? 1 : 0);
                ImEngine.getInstance().sendSignalingMessage(roomId, uid, combine,
                        PersonalDataFragmentDailog.this.userInfo.getNickname(),
                        null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setRoomManager(String uid, int action) {
        // The last argument is always 1. The outcome comes back through groupAdminResult.
        viewModel.setGroupAdmin(UserInfoManager.INSTANCE.getUserIdtoString(), uid, action, 1);
    }

    public void setClickMoreListener(PersonalClickMoreNOSpeek personalClickMoreNOSpeek) {
        // Replaces any earlier listener. A null value turns off most host callbacks, because most
        // call sites check for null.
        clickMoreListener = personalClickMoreNOSpeek;
    }

    /**
     * Host callbacks. Each one is invoked by a single card action, and most of those actions then
     * dismiss the dialog.
     */
    public interface PersonalClickMoreNOSpeek {
        void onBlockSpeech(String userId);

        void onFollowed();

        void onUnfollowed();

        void onWhisper(UinfoModel userInfo);

        void onLinkToMic(UinfoModel userInfo, String userId);

        void onSendMessage(String userId, String nickname);

        void onHomePage(UinfoModel userInfo);

        void onKickUser(String userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle hooks wrap each super call with the tracing library's begin and end calls for
        // this class name.
        NBSTraceEngine.startTracingInFragment("com.calrovel.live.room.dialog.PersonalDataFragmentDailog");
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd("com.calrovel.live.room.dialog.PersonalDataFragmentDailog");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance()
                          .fragmentSessionPause("com.calrovel.live.room.dialog.PersonalDataFragmentDailog",
                                                isVisible());

        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                          .fragmentSessionStarted("com.calrovel.live.room.dialog.PersonalDataFragmentDailog",
                                                  "com.calrovel.live.room.dialog.PersonalDataFragmentDailog");

        super.onStart();
        NBSFragmentSession.fragmentStartEnd("com.calrovel.live.room.dialog.PersonalDataFragmentDailog",
                                            "com.calrovel.live.room.dialog.PersonalDataFragmentDailog");
    }

    /**
     * Public field for the tracing library; this class never reads or writes it.
     */
    public NBSTraceUnit nbsTraceUnit;
}
