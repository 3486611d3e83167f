/*
 * Binds LiveModel items into RecyclerView rows for several list layouts, picking the binding
 * branch from the type string given at construction ("gz", "rm", "cy", "gxx" or "xx").
 * CommonAdapter inflates the row layout and calls convert for each bound position. convert fills
 * views for the chosen branch and then sets the host nickname in every case. Click events go out
 * through two listener interfaces that the owner registers with the setters. The "gxx" branch
 * compares hosts against currentUserId, so setCurrentUserId should be called before rows bind.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.utils.CustomImageSpan;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.ScreenUtils;
import com.galmeto.base.bean.live.LiveModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Random;

public class LiveRecyclerAdapter extends CommonAdapter<LiveModel> {
    private Context context;
    /**
     * Chooses the convert branch; any value other than the five handled ones binds only the
     * nickname.
     */
    private String type;
    /**
     * Optional; while it is null, cover and follow clicks in "gxx" rows do nothing.
     */
    private onClickInfoListener clickInfoListener;
    /**
     * Used only by the "rm" branch, and its cover click handler is attached only if this is
     * non-null when the row binds, so set it before rows are bound.
     */
    private onReMenClickListener reMenClickListener;
    /**
     * Starts as an empty string rather than null so the equals call in the "gxx" branch can run
     * before setCurrentUserId; passing null to that setter would make that call throw.
     */
    private String currentUserId = "";
    /**
     * Pool of three tag shapes; randomTagBackground picks index 0, 1 or 2 via nextInt(3).
     */
    private final int[] tagBackgrounds = {
            R.drawable.shape_remen_tag_red,
            R.drawable.shape_remen_tag_green,
            R.drawable.shape_remen_tag_purple
    };
    private final Random random = new Random();
    /**
     * A new pick is made on every bind, so a row's tag colour can change when the row is rebound
     * after scrolling.
     */
    private int randomTagBackground() {
        return tagBackgrounds[random.nextInt(tagBackgrounds.length)];
    }
    /**
     * Holds the same list reference handed to the base class, so the owner's changes to that list
     * show here; the "gz" branch also reads its size.
     */
    private List<LiveModel> dataList;
    @Override
    public int getItemCount() {
        // Counts the constructor's list, so a null list makes this throw.
        return dataList.size();
    }
    /**
     * Stores the given list itself, not a copy, for getItemCount and the "gz" size check.
     */
    public LiveRecyclerAdapter(Context context, int layoutId, List<LiveModel> datas,String type) {
        super(context, layoutId, datas);
        this.context=context;
        this.type=type;
        this.dataList=datas;
    }
    /**
     * pos is the adapter position captured when the row was last bound.
     */
    public interface onClickInfoListener{
        void onItemClick(int pos);
        void onFollowClick(int pos);
    }
    /**
     * Passes the clicked cover ImageView along with the position.
     */
    public interface onReMenClickListener{
        void onHotCoverClick(int pos,ImageView imageView);
    }


    @Override
    protected void convert(ViewHolder holder, LiveModel liveModel , final int position) {
        // A switch on a String throws NullPointerException when type is null, so the constructor
        // needs a non-null value.
        switch (type){
            case "gz":{
                // Only the exact string "1" shows iv_scret_img; null or any other value hides it.
                if (liveModel.getRoom_password()!=null &&liveModel.getRoom_password().equals("1")){
                    holder.getView(R.id.iv_scret_img).setVisibility(View.VISIBLE);

                }else {
                    holder.getView(R.id.iv_scret_img).setVisibility(View.GONE);
                }
                // getHost() must be non-null here and again in the final nickname line.
                String avatar=    liveModel.getHost().getAvatar();
                GlideHelper.loadAvatar((ImageView) holder.getView(R.id.headImg),avatar);
                ImageView iv_gif_anim = holder.getView(R.id.iv_gif_anim);
                // The animated image depends on the whole list size, not the position: with eight
                // items or fewer every row shows it, with nine every row hides it.
                if (dataList.size()<=8){
                    iv_gif_anim.setVisibility(View.VISIBLE);
                    loadSoundCornGif(iv_gif_anim);
                }else {
                    iv_gif_anim.setVisibility(View.GONE);
                }
                }
                break;
            case "rm":{
              final  ImageView newStar = holder.getView(R.id.newStar);
                // Null is mapped to empty so the string switch cannot throw; empty and any value
                // other than "1" to "4" hide newStar.
                String starInt = liveModel.getNewStar();
                if(starInt == null) {
                    starInt = "";
                }
                switch (starInt){
                    case "1":
                        newStar.setVisibility(View.VISIBLE);
                        newStar.setImageResource(R.drawable.avatar_level_1);
                        break;
                    case "2":
                        newStar.setVisibility(View.VISIBLE);
                        newStar.setImageResource(R.drawable.avatar_level_2);
                        break;
                    case "3":
                        newStar.setVisibility(View.VISIBLE);
                        newStar.setImageResource(R.drawable.avatar_level_3);
                        break;
                    case "4":
                        newStar.setVisibility(View.VISIBLE);
                        newStar.setImageResource(R.drawable.avatar_level_4);
                        break;
                        default:
                            newStar.setVisibility(View.GONE);
                }

                ViewGroup.LayoutParams coverParams=holder.getView(R.id.live_cover).getLayoutParams();
                // Height is half the screen width minus dp2px(8); if getScreenWidth returns 1080
                // and dp2px(8) returns 24, that gives 540 - 24 = 516.
                coverParams.height=ScreenUtils.getScreenWidth(context)/2-ScreenUtils.dp2px(context,8);
                holder.getView(R.id.live_cover).setLayoutParams(coverParams);
                GlideHelper.loadRoundedCover((ImageView) holder.getView(R.id.live_cover),liveModel.getCover(),12);
               // getLbs() and its address must be non-null, since isEmpty is called on the address
               // below.
               String address= liveModel.getLbs().getAddress();
               ImageView ivRechargeImpose = holder.getView(R.id.ivRechargeImpose);
               RelativeLayout rlInfo = holder.getView(R.id.rlInfo);
               RelativeLayout.LayoutParams infoParams= (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
               // Positions 0 to 3 show ivRechargeImpose, get a cover height of dp2px(238) and a
               // 40dp info bottom margin while App.isLureRecharge is true; position 4 onward, or
               // the flag off, take the else path.
               if (position<4&&App.isLureRecharge){
                   ivRechargeImpose.setVisibility(View.VISIBLE);
                   coverParams.height=ScreenUtils.dp2px(rlInfo.getContext(),238);
                   infoParams.bottomMargin=ScreenUtils.dp2px(rlInfo.getContext(),40);
               }else {
                   // Both values are reset here because a recycled holder may still carry the
                   // taller cover and the 40dp margin from a top-four row.
                   ivRechargeImpose.setVisibility(View.GONE);
                   coverParams.height=ScreenUtils.getScreenWidth(context)/2-ScreenUtils.dp2px(context,8);
                   infoParams.bottomMargin=ScreenUtils.dp2px(rlInfo.getContext(),0);
               }
               rlInfo.setLayoutParams(infoParams);
                // getTag() must be non-null; a non-empty tag gets a background from
                // randomTagBackground on each bind.
                if (liveModel.getTag().isEmpty()){
                    holder.setVisible(R.id.tv_tag,false);
                }else {
                    holder.setVisible(R.id.tv_tag,true);
                    holder.setBackgroundRes(R.id.tv_tag, randomTagBackground());
                    holder.setText(R.id.tv_tag,liveModel.getTag());

                }
                if (address.isEmpty()){
                    // Empty text is set rather than skipped so a recycled row does not keep the
                    // previous address.
                    holder.setText(R.id.strAddress,"");
                }else {
                    holder.setText(R.id.strAddress, liveModel.getLbs().getAddress());
                }
                if (liveModel.getRoom_password()!=null&&liveModel.getRoom_password().equals("1")){
                    holder.getView(R.id.iv_scret_img).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.iv_scret_img).setVisibility(View.GONE);
                }
                // A non-empty pk_uid shows ivLivePk loaded with the pk avatar; null or empty hides
                // it.
                if (!TextUtils.isEmpty(liveModel.getPk_uid())){
                    holder.getView(R.id.ivLivePk).setVisibility(View.VISIBLE);
                    GlideHelper.loadAvatar((ImageView) holder.getView(R.id.ivLivePk),liveModel.getPk_uid_avatar());
                }else {
                    holder.getView(R.id.ivLivePk).setVisibility(View.GONE);
                }
                // setAnchorLevelBackground shows the view and hides it again itself for values
                // outside "1" to "6".
                if (!TextUtils.isEmpty(liveModel.getStar())){
                    View  ivAnchorLevel=holder.getView(R.id.iv_anchor_level);
                    setAnchorLevelBackground(ivAnchorLevel,liveModel. getStar());
                }else {
                    holder.getView(R.id.iv_anchor_level).setVisibility(View.GONE);
                }
                // Any positive red package count shows the icon; zero or a negative count hides
                // it.
                if (liveModel.getRedPackageNum()>0){
                    holder.getView(R.id.iv_home_red_packet).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.iv_home_red_packet).setVisibility(View.GONE);
                }
                if (reMenClickListener!=null){
                    holder.setOnClickListener(R.id.live_cover, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the final value captured at bind time, so the click
                            // reports the position of the last bind.
                            reMenClickListener.onHotCoverClick(position, (ImageView)holder.getView(R.id.live_cover));
                        }
                    });

                }
    }
    break;
            case "cy":{
                ViewGroup.LayoutParams coverParams=holder.getView(R.id.live_cover).getLayoutParams();
                // Square cover of half the screen width; with getScreenWidth at 1080 it becomes
                // 540 by 540.
                coverParams.height=ScreenUtils.getScreenWidth(context)/2;
                coverParams.width=ScreenUtils.getScreenWidth(context)/2;
                holder.getView(R.id.live_cover).setLayoutParams(coverParams);
                GlideHelper.loadCover((ImageView) holder.getView(R.id.live_cover),liveModel.getCover());

                // getLbs().getAddress() must be non-null here; an empty address clears the text.
                if (liveModel.getLbs().getAddress().isEmpty()){
                    holder.setText(R.id.strAddress,"");
                }else {
                    holder.setText(R.id.strAddress, liveModel.getLbs().getAddress());
                }
                if (liveModel.getRoom_password()!=null&&liveModel.getRoom_password().equals("1")){
                    holder.getView(R.id.iv_scret_img).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.iv_scret_img).setVisibility(View.GONE);
                }
            }
            break;
            case "gxx":{
                holder.setText(R.id.familyName, liveModel.getFamily());
                GlideHelper.loadAvatar((ImageView) holder.getView(R.id.live_cover), liveModel.getCover());
                // Marks the model itself as followed when its host uid equals currentUserId, so
                // the flag stays on that list item after the row scrolls away.
                if (currentUserId.equals(liveModel.getHost().getUid())) {
                    liveModel.setFollow(true);
                }
                // Listeners are set again on every bind so a recycled row reports its new
                // position.
                holder.getView(R.id.live_cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickInfoListener!=null){
                            clickInfoListener.onItemClick(position);
                        }
                    }
                });
                holder.getView(R.id.iv_corn_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickInfoListener!=null) {
                            clickInfoListener.onFollowClick(position);
                       }
                    }
                });

            }
            break;
            case "xx":{
                ViewGroup.LayoutParams coverParams=holder.getView(R.id.live_cover).getLayoutParams();
                coverParams.width=ScreenUtils.getScreenWidth(context)/3;
                // With getScreenWidth at 1080 and dp2px(8) at 24 the cover is 360 wide and 336
                // tall.
                coverParams.height=ScreenUtils.getScreenWidth(context)/3-ScreenUtils.dp2px(context,8);
                holder.getView(R.id.live_cover).setLayoutParams(coverParams);
                GlideHelper.loadRoundedCover((ImageView) holder.getView(R.id.live_cover),liveModel.getCover(),8);
                if (liveModel.getRoom_password()!=null&&liveModel.getRoom_password().equals("1")){
                    holder.getView(R.id.iv_scret_img).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.iv_scret_img).setVisibility(View.GONE);
                }
                // TextUtils.isEmpty treats null and empty alike, and both show the fixed text
                // "未知".
                if (TextUtils.isEmpty(liveModel.getLbs().getAddress())) {
                    holder.setText(R.id.tv_location, "未知");
                }else {
                    holder.setText(R.id.tv_location, liveModel.getLbs().getAddress());
                }
                // Text is "·", then the watch count, then "人观看"; a count of 25 gives "·25人观看".
                holder.setText(R.id.tv_look_num, "·" + liveModel.getWatchCount() + "人观看");
                if (liveModel.getRedPackageNum()>0){
                    holder.getView(R.id.iv_xinxing_packet).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.iv_xinxing_packet).setVisibility(View.GONE);
                }
                // String.valueOf turns the level into text before it goes to setText.
                holder.setText(R.id.iv_charm_level, String.valueOf(liveModel.getAnchor_level()));

            }break;
            default:break;
        }
        // Runs after every branch, including the default for unknown types.
        holder.setText(com.alrato.live.R.id.nickname,liveModel.getHost().getUsername());
        }
    private Bitmap measureViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
    /**
     * 创建魅力值custom字体view
     */
    private CustomImageSpan createCharmSpan(String charm) {
        View charmView = LayoutInflater.from(context).inflate(R.layout.layout_charm_view, null, false);
        TextView tvTreasureLevel = (TextView) charmView.findViewById(R.id.tv_treasure_level);
        tvTreasureLevel.setTypeface(Typeface.createFromAsset(context.getAssets(), "DINCond-Bold.otf"));
        tvTreasureLevel.setText(charm);
        Bitmap bitmap = measureViewToBitmap(charmView);
        return new CustomImageSpan(context, bitmap, CustomImageSpan.ALIGNMENT);
    }

    private void loadSoundCornGif(ImageView imageView){
        // Loads an animated drawable through Glide into the given view; called only from the "gz"
        // branch.
        Glide.with(context)
                .load(R.drawable.sound_corn_gif)
                .into(imageView);
    }

    public void setOnClickInfoListener(onClickInfoListener onClickInfoListener) {
        this.clickInfoListener = onClickInfoListener;
    }

    public void setOnReMenClickListener(onReMenClickListener onReMenClickListener) {
        this.reMenClickListener = onReMenClickListener;
    }
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }
    // 按等级设置主播等级背景
    private void setAnchorLevelBackground(View ivAnchorLevel,String level){
        // The view is made visible first and only the default hides it, so "1" to "6" end visible
        // with their background while values such as "0" or "7" end GONE.
        ivAnchorLevel.setVisibility(View.VISIBLE);
        switch (level){
            case "1":
                ivAnchorLevel.setBackgroundResource(R.drawable.anchor_level_1);
                break;
            case "2":
                ivAnchorLevel.setBackgroundResource(R.drawable.anchor_level_2);
                break;
            case "3":
                ivAnchorLevel.setBackgroundResource(R.drawable.anchor_level_3);
                break;
            case "4":
                ivAnchorLevel.setBackgroundResource(R.drawable.anchor_level_4);
                break;
            case "5":
                ivAnchorLevel.setBackgroundResource(R.drawable.anchor_level_5);
                break;
            case "6":
                ivAnchorLevel.setBackgroundResource(R.drawable.anchor_level_6);
                break;
            default:ivAnchorLevel.setVisibility(View.GONE);

        }

    }

}
