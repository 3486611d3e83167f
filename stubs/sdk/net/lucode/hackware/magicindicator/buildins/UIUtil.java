// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.UIUtil): a small working
// replacement, called members only.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
