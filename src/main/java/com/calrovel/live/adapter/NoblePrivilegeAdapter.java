package com.calrovel.live.adapter;

import com.calrovel.live.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The privileges of a noble level, one icon (a drawable id) per cell.
 */
public class NoblePrivilegeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public NoblePrivilegeAdapter(List<Integer> icons) {
        super(R.layout.item_noble_privilege, icons);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer icon) {
        helper.setImageResource(R.id.iv_privilege_icon, icon);
    }
}
