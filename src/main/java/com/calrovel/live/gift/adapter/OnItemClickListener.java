package com.calrovel.live.gift.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * The item click listener of the gift page adapters: a BaseQuickAdapter.OnItemClickListener.
 */
public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {
}
