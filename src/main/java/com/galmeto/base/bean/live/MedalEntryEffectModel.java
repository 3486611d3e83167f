package com.galmeto.base.bean.live;

import java.io.Serializable;

/**
 * The data part of the medal and entry effect reply; MedalEntryEffectBean wraps the same data with
 * its code. notify is set by the caller, not by the server.
 */
public class MedalEntryEffectModel implements Serializable {
    private MedalEntryEffectBean.DataBean.MedalBean medal;
    private MedalEntryEffectBean.DataBean.EntryEffectBean entry_effect;
    private boolean notify;

    public MedalEntryEffectBean.DataBean.MedalBean getMedal() {
        return medal;
    }

    public MedalEntryEffectBean.DataBean.EntryEffectBean getEntry_effect() {
        return entry_effect;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
