/*
 * Paged member-list dialog for a live room. newInstance stores a category under the "position"
 * key; init reads it back, wires the adapter to the shared members list and requests page 1. Each
 * HTTP response string is posted to messageHandler. There it is parsed, appended to members, or
 * ends paging when a page comes back empty. Load-more raises pageIndex before requesting again.
 * Tapping a row opens the personal dialog through the room fragment given in setRoomContext.
 */
package com.calrovel.live.room.dialog;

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
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.room.fragment.BaseRoomLiveFragment;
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
public class NewMemberListFragmengDailog extends BaseDialogFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final  String KEY_POSITION = "position";
    private RecyclerView recyclerView;
    private MemberListAdapter memberAdapter;
    /**
     * The adapter is given this same list, so appending here and notifying is enough to show new
     * rows.
     */
    private ArrayList<MamberModel> members = new ArrayList<>();
    /**
     * Starts at 1 and is incremented before each load-more request, so the second request asks for
     * page 2.
     */
    private  int pageIndex = 1;
    private String category ;

    // 房间相关变量保存
    private BaseRoomLiveFragment roomFragment;
    private String roomId;


    /**
     * Bound to the looper of the thread that constructs the dialog. Parsing and list changes
     * happen there, not on the HTTP callback's thread.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            CommonListResult<MamberModel> result = (CommonListResult<MamberModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MamberModel>>() {}.getType());
            // Unparseable JSON is dropped without touching the adapter.
            if (result == null) {
                return false;
            }
            if (HttpFunction.isSuccess(result.code)) {
                // Skips updating the list once the host activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                // An empty page marks the list as fully loaded instead of appending.
                if(result.data.size() == 0){
                    memberAdapter.loadMoreEnd();
                }else {
                    members.addAll(result.data);
                    memberAdapter.notifyDataSetChanged();
                    memberAdapter.loadMoreComplete();
                }
            }
            return false;
        }
    });


    private void loadMembers() {
        // The second argument is always "1". The category, user id, token and current pageIndex
        // identify the page. Only onSuccess is handled, forwarding the raw string as message 1.
        HttpAction.getInstance().getMemberList(AppConfig.MEMBER_LIST_URL, "1",
                category,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                String.valueOf(pageIndex),
                new HttpBusinessCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                messageHandler.obtainMessage(1, data).sendToTarget();
            }
        });
    }

    private int getResourceId(String type, String name) {
        // Resolves a resource by name at runtime; getIdentifier returns 0 when no such resource
        // exists.
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static NewMemberListFragmengDailog newInstance(String postion) {

        Bundle args = new Bundle();
        args.putString(KEY_POSITION, postion);
        NewMemberListFragmengDailog fragment = new NewMemberListFragmengDailog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        // Style, animation and cancelable are applied here rather than in onStart.
        applyGravityStyle(GravityEnum.Bottom);
        setAnimationStyle(R.style.bottomDialog);
        applyCancelable(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments category stays null and is sent as-is.
            category = bundle.getString(KEY_POSITION);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = getView().findViewById(R.id.x_recycler);
        memberAdapter = new MemberListAdapter(R.layout.item_member_list_dialog, members);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the personal dialog only when a room context was set and
                // Utility.isFastDoubleClick() returns true.
                if (roomFragment != null && Utility.isFastDoubleClick())
                {
                    roomFragment.showPersonalDialog(members.get(position).getUid(), roomId);
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(memberAdapter);
        // Registers this dialog as the load-more listener bound to the RecyclerView, which drives
        // onLoadMoreRequested.
        memberAdapter.setOnLoadMoreListener(NewMemberListFragmengDailog.this, recyclerView);

        loadMembers();

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending response messages so none is parsed after the dialog is destroyed.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_member_list;
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        loadMembers();
    }


    /**
     * Without this call roomFragment stays null and row taps do nothing.
     */
    public void setRoomContext(BaseRoomLiveFragment roomFragment, String roomId){
        this.roomFragment = roomFragment;
        this.roomId = roomId;
    }

    class  MemberListAdapter extends BaseQuickAdapter<MamberModel,BaseViewHolder>{
        public MemberListAdapter(int layoutResId, List<MamberModel> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder holder, MamberModel item) {
            GlideHelper.loadAvatar((ImageView)holder.getView(R.id.iv_head), item.getAvatar());
            holder.setText(R.id.tv_nickname,item.getNickname());
            holder.setText(R.id.tv_user_id,"ID: " + item.getUid());
            // The typeface is created from the asset on every bind.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "DINCond-Bold.otf");
            ((TextView)holder.getView(R.id.tv_treasure_level)).setTypeface(typeface);
            holder.setText(R.id.tv_treasure_level,item.getLevel());

            ImageView vipImg = (ImageView) holder.getView(R.id.iv_vip_level);
            // The official mark takes precedence. Otherwise the lower medal image is shown when
            // present, and the badge is hidden when it is not, so recycled rows never keep an old
            // badge.
            if(item.isIsmanager()){
                vipImg.setImageResource(R.drawable.medal_img_official_n);
                vipImg.setVisibility(View.VISIBLE);
            }else {
                if(!TextUtils.isEmpty(item.getMedal_use_lower())){
                    GlideHelper.loadImage((ImageView)holder.getView(R.id.iv_vip_level), item.getMedal_use_lower());
                vipImg.setVisibility(View.VISIBLE);}else{
                    vipImg.setVisibility(View.GONE);
                }
            }

            // The treasure-level icon is looked up by name on each bind through getResourceId.
            holder.setImageResource(R.id.iv_treasure_level,getResourceId("drawable", "icon_treasure_level_small"));

        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);

        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

}
