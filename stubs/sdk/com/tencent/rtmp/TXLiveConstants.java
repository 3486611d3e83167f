// Stand-in for the Tencent LiteAV constants the app reads: a plain stand-in (player and pusher are not rebuilt).
// Values the app also writes as literals keep those literals (ViewerLiveActivity's play events,
// LinkMicTCVideoView's 1103 and setVideoQuality(5), setRenderRotation(0), setHardwareAcceleration(1),
// setPauseFlag(3) for video and audio); the others are only distinct.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_WARNING_RECONNECT = 2103;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final int PUSH_EVT_PUSH_BEGIN = 1001;
    public static final int PUSH_WARNING_HW_ACCELERATION_FAIL = 1103;
    public static final int PUSH_WARNING_SERVER_DISCONNECT = 1104;
    public static final int PUSH_ERR_OPEN_CAMERA_FAIL = -1001;
    public static final int PUSH_ERR_OPEN_MIC_FAIL = -1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1003;

    public static final int VIDEO_QUALITY_STANDARD_DEFINITION = 1;
    public static final int VIDEO_QUALITY_LINKMIC_MAIN_PUBLISHER = 4;
    public static final int VIDEO_QUALITY_LINKMIC_SUB_PUBLISHER = 5;

    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int ENCODE_VIDEO_HARDWARE = 1;
    public static final int PAUSE_FLAG_PAUSE_VIDEO = 1;
    public static final int PAUSE_FLAG_PAUSE_AUDIO = 2;
}
