/*
 * Shows a bottom-sheet dialog that lists room members page by page and hands a tapped member to a
 * NewChatLink before closing. init builds the RecyclerView and adapter over memberList and loads
 * page 1. Each time the adapter reports that the list has scrolled to its end, page is incremented
 * and the next page is loaded. Responses arrive in an HTTP callback that forwards the raw JSON to
 * handler, which parses it and either appends the rows or ends load-more when a page is empty. The
 * position argument is sent with every request, and setChatLink must be called before taps do
 * anything.
 */
package com.calrovel.live.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.newChatRoom.NewChatLink;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.bean.live.MamberModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.Utility;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MemberListFragmengDailog extends BaseDialogFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from the bundle under POSITION_ARG in init and passed to every member-list request; it
     * stays null when no arguments were set.
     */
    private String position;
    /**
     * 1-based number of the page to request; init loads page 1, and onLoadMoreRequested increments
     * it before each further load.
     */
    private int page = 1;
    /**
     * Backing list shared with adapter; adapter.addData appends rows to it, and item clicks index
     * into it with the adapter position.
     */
    private ArrayList<MamberModel> memberList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MemberListAdapter adapter;
    private static final String POSITION_ARG = "position";

    private NewChatLink newChatLink;
    private String roomId;

    /**
     * Stores param1 under the key "position", the same string as POSITION_ARG, so init reads back
     * exactly this value.
     */
    public static MemberListFragmengDailog newInstance(String param1) {
        MemberListFragmengDailog fragment = new MemberListFragmengDailog();
        Bundle args = new Bundle();
        args.putString("position", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        applyGravityStyle(GravityEnum.Bottom);
        setAnimationStyle(R.style.bottomDialog);
        applyCancelable(true);
        Bundle bundle = getArguments();
        if (null != bundle)
            position = bundle.getString(POSITION_ARG);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Relies on getView() already returning the inflated dialog_member_list layout when init
        // runs.
        recyclerView = getView().findViewById(R.id.x_recycler);
        adapter = new MemberListAdapter(R.layout.item_member_list_dialog, memberList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (newChatLink != null) {
                    // The tap goes on only when Utility.isFastDoubleClick() returns true;
                    // otherwise it is dropped.
                    if (!Utility.isFastDoubleClick()) return;
                    // roomId is whatever setChatLink last stored, and the dialog closes right
                    // after handing off the uid.
                    newChatLink.showPersonalDialog(memberList.get(position).getUid(), roomId);
                    dismiss();
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Registering before the first load lets the adapter call onLoadMoreRequested once the
        // list reaches its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        loadMembers();
    }

    private void loadMembers() {
        // Fetches one page with the current user id and token. Only onSuccess is handled, and it
        // passes the raw response to handler as message 1 rather than touching views from the
        // callback.
        HttpAction.getInstance().getMemberList(AppConfig.MEMBER_LIST_URL, "1", position, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), String.valueOf(page), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                handler.obtainMessage(1, response).sendToTarget();
            }
        });
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment; it ignores msg.what and treats every message as a member-list response.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            CommonListResult result;
            result = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MamberModel>>() {
            }.getType());
            // Unparseable JSON leaves the adapter's load-more state as it is.
            if (null == result) return false;
            if (HttpFunction.isSuccess(result.code)) {
                // Skips every view update once the host activity is gone or finishing.
                if (null == getActivity() || getActivity().isFinishing()) return false;
                // An empty page stops further onLoadMoreRequested calls through loadMoreEnd. For
                // example, page 3 returning [] ends paging. A non-empty page re-arms load-more
                // with loadMoreComplete.
                if (result.data.size() == 0) {
                    adapter.loadMoreEnd();
                } else {
                    // addData appends to memberList, the list the adapter was built with, and
                    // notifies the adapter of the inserted rows.
                    adapter.addData(result.data);
                    adapter.loadMoreComplete();
                }
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued response messages so handleMessage does not run against the adapter after
        // the dialog is destroyed.
        if (null != handler) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_member_list;
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after pages 1 and 2 are shown, page becomes 3 here and loadMembers requests
        // page 3.
        page += 1;
        loadMembers();
    }

    /**
     * Binds each MamberModel to an item_member_list_dialog row.
     */
    class MemberListAdapter extends BaseQuickAdapter<MamberModel, BaseViewHolder> {
        public MemberListAdapter(int layoutResId, List<MamberModel> data) {
            super(layoutResId, data);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int positions, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, positions, payloads);
        }

        @Override
        protected void convert(BaseViewHolder helper, MamberModel item) {
            ImageView headImage = helper.getView(R.id.iv_head);
            GlideHelper.loadAvatar(headImage, item.getAvatar());
            helper.setText(R.id.tv_nickname, item.getNickname());
            helper.setText(R.id.tv_user_id, "ID: " + item.getUid());
            Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "DINCond-Bold.otf");
            TextView level = helper.getView(R.id.tv_treasure_level);
            level.setTypeface(mTypeface);
            helper.setText(R.id.tv_treasure_level, item.getLevel());
            ImageView medal = helper.getView(R.id.iv_vip_level);
            // Every branch sets the medal's visibility, because rows are recycled and would
            // otherwise keep the previous member's medal. Managers get the fixed official medal,
            // others get the image at getMedal_use_lower, and members with neither get GONE.
            if (item.isIsmanager()) {
                medal.setImageResource(R.drawable.medal_img_official_n);
                medal.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(item.getMedal_use_lower())) {
                    GlideHelper.loadImage(medal, item.getMedal_use_lower());
                    medal.setVisibility(View.VISIBLE);
                } else {
                    medal.setVisibility(View.GONE);
                }
            }

            // The level icon is resolved by name through getResId on each bind.
            helper.setImageResource(R.id.iv_treasure_level, getResId("drawable", "icon_treasure_level_small"));

        }
    }

    // Looks up a resource id of the given type by its name
    private int getResId(String resType, String resName) {
        // Resolves within this app's package; Resources.getIdentifier returns 0 when no resource
        // of that name and type exists.
        return getResources().getIdentifier(resName, resType, getContext().getPackageName());

    }

    /**
     * Until this is called, newChatLink is null and item taps are ignored.
     */
    public void setChatLink(NewChatLink newChatLink, String roomId) {
        this.newChatLink = newChatLink;
        this.roomId = roomId;
    }

}
