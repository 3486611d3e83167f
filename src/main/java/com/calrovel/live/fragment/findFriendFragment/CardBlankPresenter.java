/*
 * Keeps a per-user block list of card entries as a JSON array in shared preferences, under the
 * "blank" name and the current user's id string. pullBlack reads the stored array, appends one
 * entry and writes the whole array back. cannelPushBlack reads the list through getAllBlackList,
 * drops entries by uid and writes it back. The two writers rewrite the full array each time, so a
 * read followed by a write from elsewhere in between would be overwritten.
 */
package com.calrovel.live.fragment.findFriendFragment;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class CardBlankPresenter {

    static void pullBlack(Context context, BlankListBean bean){
        String black = SharedPreferencesTool.getString(context, "blank", UserInfoManager.INSTANCE.getUserIdtoString());
        JsonUtil jsonUtil = JsonUtil.getInstance();
        List<BlankListBean> clearList;
        // The stored string is parsed twice, once for the null test and again for the list. A
        // missing or unparsable value starts a fresh list. No uid check is made, so blocking the
        // same uid twice stores two entries.
        if (jsonUtil.toList(black) != null) {
            clearList = jsonUtil.toList(black);
            clearList.add(bean);
        }else {
            clearList = new ArrayList<>();
            clearList.add(bean);
        }
        String data = jsonUtil.toJson(clearList);
        SharedPreferencesTool.putString(context, "blank", UserInfoManager.INSTANCE.getUserIdtoString(), data);
    }

    public static void cannelPushBlack(Context context, BlankListBean bean) {
        List<BlankListBean> clearList =getAllBlackList(context);
        // When nothing can be parsed, the method returns without writing, so the stored value is
        // left as it was.
        if (clearList == null) {
            return;
        }
        for (int i = 0; i < clearList.size(); i++) {
            // Removes every entry with a matching uid. The index steps back after each removal
            // so the next entry is not skipped.
            if (clearList.get(i).getUid().equals(bean.getUid())) {
                clearList.remove(i);
                i--;
            }
        }
        String data = JsonUtil.getInstance().toJson(clearList);
        SharedPreferencesTool.putString(context, "blank", UserInfoManager.INSTANCE.getUserIdtoString(), data);
    }

    public static List<BlankListBean> getAllBlackList(Context context) {
        String data;
        List<BlankListBean> clearList = new ArrayList<>();
        data = SharedPreferencesTool.getString(context, "blank", UserInfoManager.INSTANCE.getUserIdtoString());
        // This replaces the empty list made above, so the result can be null when nothing is
        // stored. Callers must check for null.
        clearList = JSON.parseArray(data, BlankListBean.class);
        return clearList;
    }
}
