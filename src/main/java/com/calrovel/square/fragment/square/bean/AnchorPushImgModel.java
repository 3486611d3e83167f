/*
 * Pairs an int view type with an int payload so that a multi-type list adapter from
 * BaseRecyclerViewAdapterHelper can pick a layout for each entry through getItemType.
 */
package com.calrovel.square.fragment.square.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 推送图片模型
 */
public class AnchorPushImgModel implements MultiItemEntity
{

    private int whichItem;

    /**
     * Returns whichItem, the same field getWhichItem reads, so setWhichItem also changes the view
     * type the adapter sees.
     */
    public int getItemType()
    {
        return whichItem;
    }

    private int pushImg;

    public int getPushImg()
    {
        return pushImg;
    }

    public int getWhichItem()
    {
        return whichItem;
    }

    public void setPushImg(int pushImg)
    {
        this.pushImg = pushImg;
    }

    public void setWhichItem(int whichItem)
    {
        this.whichItem = whichItem;
    }

    public AnchorPushImgModel()
    {

    }

    public AnchorPushImgModel(int whichItem,int pushImg)
    {
        this.whichItem = whichItem;
        this.pushImg = pushImg;
    }

}
