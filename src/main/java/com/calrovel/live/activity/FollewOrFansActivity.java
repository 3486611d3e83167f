/*
 * Loads one user's profile and lets the viewer follow or unfollow that user. loadUserInfo asks the
 * server for the target's home info with the viewer's uid and token, and the reply returns through
 * the handler as MSG_USER_INFO. doHandler parses the reply into userInfo, and showUserInfo fills
 * the views and sets followAction from isMyconcern. A tap on the follow button sends followAction.
 * A successful MSG_FOLLOW reply triggers loadUserInfo again, which resets followAction, so the
 * button's next request is set only by a server reply.
 */
package com.calrovel.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.helper.UserInfoManager;

/**
 * A user's home page, opened by tapping a user (in rankings, family lists, the user card, or the
 * own header on the Me page). The uid comes in the "userinfo" extra. It shows avatar, nickname,
 * id, level, VIP icon and fans, and lets the viewer follow or unfollow another user.
 */
public class FollewOrFansActivity extends BaseActivity {

    /**
     * These codes are the only two cases doHandler switches on, so they must stay distinct.
     */
    private static final int MSG_USER_INFO = 261;
    private static final int MSG_FOLLOW = 262;

    /**
     * Never null after onCreate: a missing extra leaves it "", so the ID line shows just "ID:".
     */
    private String targetUid;
    /**
     * Stays null until the first successful MSG_USER_INFO reply; showUserInfo runs only after it
     * is set.
     */
    private UinfoModel userInfo;
    /** The request the follow button sends next: "follow" or "cancel". */
    private String followAction = "follow";

    ImageView headImage;
    TextView nameText;
    TextView userIdText;
    ImageView levelIcon;
    ImageView vipIcon;
    TextView fansText;
    TextView followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follew_or_fans);
        // Callers put the uid as a String or as a number.
        Object uid = getIntent().getExtras() == null ? null : getIntent().getExtras().get("userinfo");
        // String.valueOf gives a number's decimal text, so an Integer 1024 and the String "1024"
        // both become "1024".
        targetUid = uid == null ? "" : String.valueOf(uid);
        headImage = (ImageView) findViewById(R.id.headImg);
        nameText = (TextView) findViewById(R.id.tv_nickname);
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        fansText = (TextView) findViewById(R.id.tv_fans);
        followButton = (TextView) findViewById(R.id.btnFollow);
        findViewById(R.id.btn_back).setOnClickListener(this);
        followButton.setOnClickListener(this);
        userIdText.setText("ID:" + targetUid);
        // Nobody follows himself.
        followButton.setVisibility(targetUid.equals(UserInfoManager.INSTANCE.getUserIdtoString()) ? View.GONE : View.VISIBLE);
        // Called last, after every view is found, because the reply fills those views.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Only a success posts a message, with the raw reply as msg.obj, so a failed request
        // leaves the screen as it was.
        HttpAction.getInstance().getUserHomeInfo(AppConfig.USER_HOME_URL, targetUid, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        handler.obtainMessage(MSG_USER_INFO, result).sendToTarget();
                    }
                });
    }

    private void toggleFollow() {
        // Sends followAction as showUserInfo last set it; before the first profile reply it is
        // still "follow".
        HttpAction.getInstance().followUser(AppConfig.FOLLOW_URL, followAction, targetUid, "",
                UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        handler.obtainMessage(MSG_FOLLOW, result).sendToTarget();
                    }
                });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case MSG_USER_INFO: {
                CommonParseModel<UinfoModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<UinfoModel>>() {
                        }.getType());
                // A reply that does not parse is dropped without a toast.
                if (model == null) {
                    return;
                }
                // Needs both a success code and data; a success code with no data falls to the
                // toast of model.message.
                if (HttpFunction.isSuccess(model.code) && model.data != null) {
                    userInfo = model.data;
                    showUserInfo();
                } else {
                    ToastUtils.show(this, model.message);
                }
                break;
            }
            case MSG_FOLLOW: {
                // A plain CommonModel is enough here, since only code and message are read.
                CommonModel model = JsonUtil.getInstance().fromJson(msg.obj.toString(), CommonModel.class);
                if (model == null) {
                    return;
                }
                if (HttpFunction.isSuccess(model.code)) {
                    // followAction still names the request just sent, because it changes only when
                    // the reply to the next loadUserInfo arrives.
                    ToastUtils.show(this, "follow".equals(followAction) ? "关注成功!" : "已取消关注!");
                    // The fans count and the follow state come back from the server.
                    loadUserInfo();
                } else {
                    ToastUtils.show(this, model.message);
                }
                break;
            }
        }
    }

    private void showUserInfo() {
        GlideHelper.loadAvatar(headImage, userInfo.getAvatar());
        nameText.setText(userInfo.getNickname());
        // The level is passed as its text, e.g. a level of 12 becomes "12".
        levelIcon.setImageBitmap(new UserMemberLevel(this).getLevelBitmap(String.valueOf(userInfo.getLevel())));
        new UserMemberLevel(this).setVipIcon(vipIcon, userInfo.getVip_level());
        fansText.setText("粉丝:" + userInfo.getFans());
        // True means the viewer already follows this user, so the next tap must send "cancel".
        if (userInfo.isMyconcern()) {
            followAction = "cancel";
            followButton.setText("已关注");
        } else {
            followAction = "follow";
            followButton.setText("＋关注");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btnFollow) {
            toggleFollow();
        }
    }
}
