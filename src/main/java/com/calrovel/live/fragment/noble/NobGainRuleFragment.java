package com.calrovel.live.fragment.noble;

import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.UserAgreementFragment;

/**
 * The rules for obtaining nobility (贵族办理规则), the same page the nobility screen links to,
 * shown like the user agreement.
 */
public class NobGainRuleFragment extends UserAgreementFragment {

    @Override
    protected String getTitle() {
        return "贵族办理规则";
    }

    @Override
    protected String getPageUrl() {
        return AppConfig.nobilityRuleUrl;
    }
}
