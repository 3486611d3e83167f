package com.calrovel.square.fragment.square.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * The child click listener of the square adapters: a BaseQuickAdapter.OnItemChildClickListener.
 */
public interface OnItemChildClickListener extends BaseQuickAdapter.OnItemChildClickListener {
}
