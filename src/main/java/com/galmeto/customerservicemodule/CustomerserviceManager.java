package com.galmeto.customerservicemodule;

import android.content.Context;
import android.widget.Toast;

import com.galmeto.base.env.EnvironmentConfig;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's customer-service entry. It fills the visitor profile for the Sobot chat; the Sobot
 * SDK is a support service that is not part of this build (see stubs/sdk), so opening a chat
 * only tells the user that the service is not available here and records the request.
 */
public class CustomerserviceManager {

    private static final CustomerserviceManager INSTANCE = new CustomerserviceManager();

    /** "idle" until a chat is asked for, then the visitor of the last request. */
    private String status = "idle";

    public static CustomerserviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the official service chat for this user. deviceInfo and channelInfo go to the custom
     * fields 2 and 3 of the profile, visitUrl also to field 4.
     */
    public void openService(Context context, String uid, String uname, String face, String remark, String visitUrl,
                            String deviceInfo, String channelInfo) {
        Information information = new Information();
        information.setAppkey(EnvironmentConfig.ZC_APPKEY);
        information.setUid(uid);
        information.setUname(uname);
        information.setRealname(uid);
        information.setFace(face);
        information.setRemark(remark);
        information.setVisitUrl(visitUrl);
        information.setSkillSetId(EnvironmentConfig.ZC_GROUPID);
        Map<String, String> fields = new HashMap<>();
        fields.put("customField1", uid);
        fields.put("customField2", deviceInfo);
        fields.put("customField3", channelInfo);
        fields.put("customField4", visitUrl);
        information.setCustomerFields(fields);
        openChat(context, information);
    }

    public void openChat(Context context, Information information) {
        status = "requested by " + information.getUid();
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }

    public String getStatus() {
        return status;
    }
}
