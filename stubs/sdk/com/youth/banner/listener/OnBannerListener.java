// Stand-in for the youth Banner library (com.youth.banner.listener.OnBannerListener): a small working
// replacement, called members only.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index of the tapped image in the list given to the banner. */
    void OnBannerClick(int position);
}
