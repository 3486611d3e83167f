package com.calrovel.live.fragment;

import com.calrovel.live.application.AppConfig;

/**
 * The privacy policy, shown like the user agreement.
 */
public class UserPrivateFragment extends UserAgreementFragment {

    @Override
    protected String getTitle() {
        return "隐私政策";
    }

    @Override
    protected String getPageUrl() {
        return AppConfig.USER_PRIVATE_URL;
    }
}
