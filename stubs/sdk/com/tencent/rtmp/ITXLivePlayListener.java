// Stand-in for the Tencent LiteAV player listener: a plain stand-in (the player, a device and renderer, is not rebuilt).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
