// Stand-in for the Tencent LiteAV pusher listener: a plain stand-in (the pusher, a device, is not rebuilt).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
