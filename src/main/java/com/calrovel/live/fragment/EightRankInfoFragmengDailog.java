/*
 * Builds the card's views in code, then asks the server for the room list and fills in the card
 * when the reply comes. setUserInfo must run before the dialog is created, because onCreateDialog
 * reads targetId for the first text and starts the request. The reply is posted to the main thread
 * and checked against the current target before any view changes.
 */
package com.calrovel.live.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.reflect.TypeToken;

/**
 * A ranked host's card: the host's avatar, name and ID, and a button that hands the host's live
 * room to the listener. The room is looked up in the hot room list by the host's uid (which is
 * also the room id); a host not live there, or the room being watched now, gives no button.
 */
public class EightRankInfoFragmengDailog extends DialogFragment {

    public interface EightRankListener {
        void onEightRankSelected(LiveModel model);
    }

    /**
     * Bound to the main looper, so showRoom touches views on the UI thread whatever thread
     * onResponse runs on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EightRankListener listener;
    private String targetId;
    private String currentRoomId;
    private ImageView avatarView;
    private TextView nameText;
    private Button enterButton;

    public void setEightRankListener(EightRankListener listener) {
        this.listener = listener;
    }

    /** targetId: the ranked host's uid (= room id); currentRoomId: the room being watched. */
    public void setUserInfo(String targetId, String currentRoomId) {
        this.targetId = targetId;
        this.currentRoomId = currentRoomId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sizes are dp times density: at density 2 the padding is 40 px and the avatar is 128 px
        // square.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        avatarView = new ImageView(requireContext());
        int size = (int) (64 * density);
        layout.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        nameText = new TextView(requireContext());
        nameText.setGravity(Gravity.CENTER);
        nameText.setText("ID:" + targetId);
        layout.addView(nameText);
        enterButton = new Button(requireContext());
        enterButton.setText("进入直播间");
        // Hidden until showRoom finds the host's room and that room is not the one being watched.
        enterButton.setVisibility(View.GONE);
        layout.addView(enterButton);
        loadRoom();
        return new AlertDialog.Builder(requireActivity()).setView(layout).create();
    }

    private void loadRoom() {
        // Captured at request time, so showRoom can tell whether setUserInfo changed the target
        // while the request ran.
        final String target = targetId;
        HttpAction.getInstance().getRoomList(AppConfig.ROOM_LIST_API, "rm", UserInfoManager.INSTANCE.getUserIdtoString(), 200, 0,
                UserInfoManager.INSTANCE.getToken(), 1, new HttpBusinessCallback() {
                    @Override
                    public void onResponse(final String result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRoom(target, result);
                            }
                        });
                    }
                });
    }

    private void showRoom(String target, String json) {
        // Drops the reply when no button has been made or the target has changed; the card then
        // keeps its first text.
        if (enterButton == null || target == null || !target.equals(targetId)) {
            return;
        }
        CommonListResult<LiveModel> rooms = JsonUtil.getInstance().fromJson(json, new TypeToken<CommonListResult<LiveModel>>() {
        }.getType());
        // An unparsable or failed reply leaves the card as built, with the ID only and no button.
        if (rooms == null || !HttpFunction.isSuccess(rooms.code) || rooms.data == null) {
            return;
        }
        for (final LiveModel room : rooms.data) {
            // Rooms without a host, or with another host, are skipped; the first match wins.
            if (room.getHost() == null || !target.equals(room.getHost().getUid())) {
                continue;
            }
            GlideHelper.loadAvatar(avatarView, room.getHost().getAvatar());
            nameText.setText(room.getHost().getUsername() + "\nID:" + target);
            // The watched room counts as this one when its id equals the host uid, the AV room id
            // or the chat room id.
            boolean watchingNow = currentRoomId != null && (currentRoomId.equals(target)
                    || currentRoomId.equals(room.getAvRoomId()) || currentRoomId.equals(room.getChatRoomId()));
            if (!watchingNow) {
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The room found in this reply is handed over; the dialog itself is
                            // not dismissed here.
                            listener.onEightRankSelected(room);
                        }
                    }
                });
            }
            // Stops after the first matching room; a reply with no match leaves the card
            // unchanged.
            return;
        }
    }
}
