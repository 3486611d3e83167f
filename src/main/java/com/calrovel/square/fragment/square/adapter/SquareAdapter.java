/*
 * Binds one anchor post per row: name, post time, text, like count, a circle-cropped avatar loaded
 * by Glide, and the heart and follow states taken from the model. The follow, heart and report
 * views are registered for child clicks so the owning list's listener handles them. Each bind also
 * builds a nested six-span grid of the post's images with its own MultipleItemAdapter and spacing
 * decoration. A tap on an image opens PictureShowDialogComp at that image.
 */
package com.calrovel.square.fragment.square.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.qiyu.squaremodel.R;
import com.calrovel.square.fragment.square.PictureShowDialogComp;
import com.calrovel.square.fragment.square.bean.LiveAnchorModel;
import com.calrovel.square.fragment.square.util.ViewUtil;

import java.util.List;

public class SquareAdapter extends BaseQuickAdapter<LiveAnchorModel, BaseViewHolder> {
    public SquareAdapter(Context context,FragmentManager fragmentManager, int layoutResId, List<LiveAnchorModel> data) {
        super(layoutResId, data);
        this.context=context;
        this.fragmentManager=fragmentManager;
    }
  /**
   * These fields hold whatever the most recent convert built; each row's nested list keeps its own
   * manager and adapter.
   */
  RecyclerView picRecyclerView;
  GridLayoutManager picLayoutManager;
  MultipleItemAdapter picAdapter;
  /**
   * Each row gets its own decoration instance; this holds the one made for the most recently
   * bound row.
   */
  FoucusonItemDecoration focusDecoration=new FoucusonItemDecoration();
  Context context;
  FragmentManager fragmentManager;
    @Override
    protected void convert(final BaseViewHolder helper, final LiveAnchorModel item) {
        // Keeps this holder out of the recycle pool, so a row's nested grid, decoration and
        // listeners are never handed to another anchor's bind.
        helper.setIsRecyclable(false);
        // The like count is shown with a trailing space; for example, 8 becomes "8 ".
        helper.setText(R.id.tv_anchorName, item.getHost().getUsername())
                .setText(R.id.tv_pushTime,item.getPushTime())
                .setText(R.id.tv_content,item.getContent())
                .setText(R.id.tx_clickLoveNum,item.getClickLoveNum()+" ");
        final ImageView imgAnchor = helper.itemView.findViewById(R.id.img_anchor);
        Glide.with(imgAnchor.getContext()).load(item.getCover()).apply(new RequestOptions().placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).circleCrop()).into(imgAnchor);


        helper.addOnClickListener(R.id.tv_isFollow);
        helper.addOnClickListener(R.id.img_heart);
        helper.addOnClickListener(R.id.tv_report);
        ImageView imgHeart = helper.itemView.findViewById(R.id.img_heart);
        if (item.isLike()){
            imgHeart.setImageResource(R.drawable.quan_img_liao1_s);
        }else {
            imgHeart.setImageResource(R.drawable.quan_img_liao1_n);
        }
        TextView tvisFollow = helper.itemView.findViewById(R.id.tv_isFollow);
        // The view's selected flag is the inverse of the follow state: followed shows 已关注
        // unselected, and not followed shows 关注 selected.
        if (item.isFollow()){
            tvisFollow.setText("已关注");
            tvisFollow.setSelected(false);

        }else {
            helper.setText(R.id.tv_isFollow,"关注");
            tvisFollow.setSelected(true);

        }
picRecyclerView=helper.itemView.findViewById(R.id.recycleview_piclist);
         // Six spans divide evenly by both 2 and 3, so the span sizes below give three images per
         // line for 3 or more, two per line for exactly 2, and one full-width image otherwise.
         picLayoutManager=new GridLayoutManager(context,6);
         picAdapter=new MultipleItemAdapter(item.getAnchorPushImage());
        picRecyclerView.setLayoutManager(picLayoutManager);
        picRecyclerView.setAdapter(picAdapter);
        // Removing this list's previous decoration first means it never carries two, which would
        // double its offsets.
        picRecyclerView.removeItemDecoration((FoucusonItemDecoration) picRecyclerView.getTag(R.id.recycleview_piclist));
        focusDecoration=new FoucusonItemDecoration();
        // The decoration is stored as a tag keyed by the list's own id, which is how the next bind
        // of this view finds and removes it.
        picRecyclerView.setTag(R.id.recycleview_piclist, focusDecoration);
        picAdapter.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                if (item.getAnchorPushImage().size()>=3){
                    return 2;
                }else if (item.getAnchorPushImage().size()==2){
                    return 3;
                }else {
                    return 6;
                }
            }
        });
        // A decoration is attached only after setSpanCount, so getItemOffsets never divides by a
        // zero spanCount. With one image or none, no spacing is added.
        if (item.getAnchorPushImage().size()==2){
            focusDecoration.setSpanCount(2);
            picRecyclerView.addItemDecoration(focusDecoration);
        }else if (item.getAnchorPushImage().size()>=3){
            focusDecoration.setSpanCount(3);
            picRecyclerView.addItemDecoration(focusDecoration);
        }
        picRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        // The image adapter's whole list and the tapped position go to the dialog, so it opens on
        // that image with the others available.
        picAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List datas= adapter.getData();
                PictureShowDialogComp pictureShowDialogComp= new PictureShowDialogComp();
                pictureShowDialogComp.replaceModels(datas);
                pictureShowDialogComp.setCurrentIndex(position);
                pictureShowDialogComp.show(fragmentManager,"");
            }
        });
    }
    class FoucusonItemDecoration extends RecyclerView.ItemDecoration{
        int spanCount;

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int right=0;
            int bottom=0;
                // Positions divisible by spanCount get 5dp on the right and below, and the others
                // get only the bottom gap. With spanCount 3, position 3 gets both gaps and
                // position 4 only the bottom one.
                if (parent.getChildAdapterPosition(view)%spanCount==0){
                    right=ViewUtil.dp2px(5f);
                    bottom=ViewUtil.dp2px(5f);

                }else {
                    bottom=ViewUtil.dp2px(5f);
                }

            outRect.setEmpty();
            //左 上 右 下

            outRect.set(0,0, right, bottom);

        }
        public void setSpanCount(int spanCount){
            this.spanCount=spanCount;
        }
    }
}
