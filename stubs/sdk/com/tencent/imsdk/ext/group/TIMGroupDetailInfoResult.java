// Stands in for the Tencent IM SDK (in-process replacement): the messaging server cannot be had; own code written from the app's calls.
package com.tencent.imsdk.ext.group;

/** Made by TIMGroupManager.getGroupInfo from the group kept in memory. */
public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    public TIMGroupDetailInfoResult(String groupNotification) {
        super(groupNotification);
    }
}
