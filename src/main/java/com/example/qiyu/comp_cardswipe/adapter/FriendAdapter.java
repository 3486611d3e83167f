/*
 * Feeds a RecyclerView with one card per LiveModel_Comp. onCreateViewHolder inflates the item
 * layout into a MyViewHolder that caches its child views, and onBindViewHolder fills those views
 * from the model at that position. Name, cover and address come from the model, while age and
 * zodiac sign are drawn at random on every bind. Taps go to the CliCkItem given through
 * setClickListener, but only while CardLayoutManager.isTouching is true.
 */
package com.example.qiyu.comp_cardswipe.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qiyu.comp_cardswipe.R;
import com.example.qiyu.comp_cardswipe.bean.AnchorFriendBean;
import com.example.qiyu.comp_cardswipe.bean.LiveModel_Comp;
import com.example.qiyu.comp_cardswipe.manager.CardLayoutManager;
import com.calrovel.live.utils.Gilde.GlideHelper;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter{

    /**
     * Twelve entries, indexed in onBindViewHolder by a random value from 0 to 11.
     */
    String[] zodiacSigns = {"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座",
            "天蝎座","射手座","魔蝎座","水瓶座","双鱼座"};
    /**
     * Only the single-argument constructor sets this list. With the two-argument constructor it
     * stays null, so getItemCount reports zero items.
     */
    private List<LiveModel_Comp>  liveModels;
    private Context context;
    public FriendAdapter(List<AnchorFriendBean> friends,Context context) {
        this.friends = friends;
        this.context=context;
    }
    private List<AnchorFriendBean> friends;
    @Override
    public int getItemCount() {
        return liveModels == null ? 0 : liveModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Each bind attaches a new listener, which replaces the one a recycled view held, so
        // position always refers to the item now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks pass through only while the card layout manager flags a touch, and
                // clickListener must already be set by then.
                if(CardLayoutManager.isTouching) {
                    clickListener.onItemClick(liveModels.get(position), position);
                }
            }
        });
        //赋值上去展示
        GlideHelper.loadImage(((MyViewHolder)holder).imageView,liveModels.get(position).getCover(),8);
        ((MyViewHolder)holder).nameView.setText(liveModels.get(position).getHost().getUsername());
        //设置年龄 20-34岁
        ((MyViewHolder)holder).ageView.setText((int)(15*Math.random()+20)+"");
        ((MyViewHolder)holder).starView.setText(zodiacSigns[(int)(12*Math.random())]);
        String add =liveModels.get(position).getLbs().getAddress();
        ((MyViewHolder)holder).whereView.setText(TextUtils.isEmpty(add)?"未知":add);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_findfriend,parent,false));
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView starView;
        public ImageView imageView;
        public TextView whereView;
        public TextView ageView;
        public ConstraintLayout container;
        MyViewHolder(View itemView) {
            super(itemView);
            container =  itemView.findViewById(R.id.cons);
            starView =  itemView.findViewById(R.id.tv_friendStar);
            imageView =  itemView.findViewById(R.id.img_friendImage);
            nameView =  itemView.findViewById(R.id.tv_friendName);
            ageView =  itemView.findViewById(R.id.tv_friendAge);
            whereView =  itemView.findViewById(R.id.tv_friendWhere);
        }
    }
    public void setClickListener(CliCkItem clickListener) {
        this.clickListener = clickListener;
    }

    public CliCkItem clickListener;
    public interface CliCkItem {
        void onItemClick(LiveModel_Comp room, int pos);
    }


    public FriendAdapter(List<LiveModel_Comp> liveModels){
        this.liveModels=liveModels;

    }
}
