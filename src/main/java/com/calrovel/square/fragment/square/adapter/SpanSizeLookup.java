package com.calrovel.square.fragment.square.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * The span size lookup of the square adapters: a BaseQuickAdapter.SpanSizeLookup.
 */
public interface SpanSizeLookup extends BaseQuickAdapter.SpanSizeLookup {
}
