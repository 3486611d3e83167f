/*
 * Keeps a per-user list of BlankListBean entries as one JSON string in the "blank"
 * shared-preferences store, keyed by username. Every change is a read-modify-write: the stored
 * JSON is parsed, the list is changed in memory, and the whole list is serialized back.
 */
package com.example.qiyu.comp_cardswipe.daoimp;

import android.content.Context;

import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

public class CardBlankPresenter {

    public static List<BlankListBean> getBlankList(Context context, String Username){

        List<BlankListBean> blankListBeans=new ArrayList<>();
        JsonUtil jsonUtil=JsonUtil.getInstance();
        String sharedPrefersName="blank";

        String json=SharedPreferencesTool.getString(context,sharedPrefersName,Username);

        // The result of toTypedList is returned as is, replacing the empty list created above.
        blankListBeans=jsonUtil.toTypedList(json, BlankListBean.class);


        return blankListBeans;

    }

    public static void addBlank(Context context,BlankListBean blankListBean,String Username){
        JsonUtil jsonUtil=JsonUtil.getInstance();
        String sharedPrefersName="blank";
        String json=SharedPreferencesTool.getString(context,sharedPrefersName,Username);

        List<BlankListBean> blankListBeans=new ArrayList<>();
        // When nothing parseable is stored, the new entry starts a fresh list. No duplicate check
        // is made, so adding the same bean twice stores it twice.
        if(jsonUtil.toList(json)!=null){
            blankListBeans=jsonUtil.toList(json);
            blankListBeans.add(blankListBean);
        }
        else {
            blankListBeans.add(blankListBean);
        }

        SharedPreferencesTool.putString(context,sharedPrefersName,Username,jsonUtil.toJson(blankListBeans));

    }

    /**
     * Removes every entry whose uid matches, then rewrites the whole list.
     */
    public static void removeBlank(Context context,BlankListBean blankListBean,String Username){

        List<BlankListBean> blankListBeans=getBlankList(context,Username);

        // Stepping i back after a removal rechecks the element that shifted into slot i; for uids
        // [a, a, b], removing a drops both a entries.
        for (int i=0;i<blankListBeans.size();i++){
            // Each stored entry needs a non-null uid, since equals is called on it.
            if(blankListBeans.get(i).getUid().equals(blankListBean.getUid())){
                blankListBeans.remove(i);
                i--;
            }
        }
        JsonUtil jsonUtil=JsonUtil.getInstance();
        String sharedPrefersName="blank";

        SharedPreferencesTool.putString(context,sharedPrefersName,Username,jsonUtil.toJson(blankListBeans));


    }
}
