// Stands in for the Tencent IM SDK (in-process replacement): the messaging server cannot be had; own code written from the app's calls.
package com.tencent.imsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps user profiles in memory: what was set is what is read. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new ConcurrentHashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** The stored profile, or a blank one kept from now on. */
    TIMUserProfile profile(String identifier) {
        return profiles.computeIfAbsent(identifier, TIMUserProfile::new);
    }

    /** Changes the logged-in user's fields named in the map (Tag_Profile_IM_Nick, Tag_Profile_IM_Image). */
    public void modifySelfProfile(Map<String, Object> profileMap, TIMCallBack callBack) {
        TIMUserProfile profile = profile(TIMManager.getInstance().getLoginUser());
        if (profileMap.containsKey("Tag_Profile_IM_Nick")) {
            profile.nickName = String.valueOf(profileMap.get("Tag_Profile_IM_Nick"));
        }
        if (profileMap.containsKey("Tag_Profile_IM_Image")) {
            profile.faceUrl = String.valueOf(profileMap.get("Tag_Profile_IM_Image"));
        }
        TIMManager.succeed(callBack);
    }
}
