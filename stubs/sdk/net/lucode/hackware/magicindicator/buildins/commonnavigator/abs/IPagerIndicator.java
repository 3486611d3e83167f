// Stand-in for MagicIndicator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator): a small working
// replacement, called members only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

/** Drawn over the titles; it reads their places from the title container. */
public interface IPagerIndicator {
    void setTitleContainer(LinearLayout titleContainer);

    void onPageScrolled(int position, float positionOffset);
}
