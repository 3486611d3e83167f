package com.calrovel.live.view;

import android.content.Context;

/**
 * The host's PK confirmation ("是否不再接受此人请求？"): the room prompt with confirm and cancel.
 */
public class PkViewToastDialog extends CustomDialog {

    public PkViewToastDialog(Context context) {
        super(context);
    }
}
