/*
 * Holds shared constants for the live-streaming activity code: string keys, user-facing messages
 * in Chinese, and integer codes for statuses, events, actions, kinds, steps and request codes.
 * Nothing is computed here, and other classes read the fields directly. Each field is a static
 * final primitive or String set from a literal, so the compiler copies its value into every class
 * that uses it. A changed value therefore takes effect in a caller only after that caller is
 * recompiled.
 */
package com.calrovel.live.activity.base;

/**
 * Every member is static, but the default public constructor still lets the class be instantiated.
 */
public class TCConstants {
// 应用程序退出
    public static final String EXIT_APP = "EXIT_APP";
    /**
     * As a constant boolean, an if test on this field is settled when the caller is compiled, so
     * the guarded branch is kept or dropped at that point.
     */
    public static final boolean ENABLED = true;

    /**
     * These names only repeat their values, so the meaning of each code lives in the code that
     * compares against it.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int CODE_1010 = 1010;
    public static final int CODE_1012 = 1012;
    public static final int CODE_1013 = 1013;
    public static final int CODE_1014 = 1014;
    public static final int CODE_1015 = 1015;
    public static final int CODE_1016 = 1016;
    public static final int CODE_1017 = 1017;
    public static final int CODE_1018 = 1018;

    /**
     * Shares the value 257 with ACTION_257 and SECOND_ACTION_257, so no switch can list two of
     * these as separate case labels, because duplicate constant labels do not compile.
     */
    public static final int REQUEST_CODE_257 = 257;

    public static final String ACTIVITY_RESULT = "activity_result";

    /**
     * Keys are matched by exact, case-sensitive string content, so the writer and the reader of a
     * value must use the same constant.
     */
    public static final String IS_SHOW = "isShow";
    public static final String SHOW_DIALOG = "showDialog";
    public static final String USER_COVER = "user_cover";
    public static final String RETURN_VALUE = "returnValue";
    public static final String RETURN_MSG = "returnMsg";
    public static final String RETURN_DATA = "returnData";
    public static final String FILE_WORD_MASK = "file_word_mask";
    public static final String WORD_MASK = "word_mask";

    /**
     * Means "the live broadcast has ended, joining failed".
     */
    public static final String MSG_LIVE_ENDED_JOIN_FAILED = "直播已结束，加入失败";
    /**
     * Ends with "Error:", so callers are expected to append the error after it, as in the text
     * plus 1010.
     */
    public static final String MSG_JOIN_ROOM_FAILED = "加入房间失败，Error:";

    public static final String MSG_LIVE_ENDED = "直播已结束";
    /**
     * Tells the user the link is not from the allowed cloud provider, and that the limit can be
     * lifted by contacting that provider's sales team.
     */
    public static final String MSG_NOT_TENCENT_CLOUD_LINK = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";

    /**
     * Like the join-failure text, this ends with "Error:" so a code can follow it.
     */
    public static final String MSG_STREAM_PLAY_FAILED = "视频流播放失败，Error:";
    //离开直播
    public static final String MSG_CONFIRM_EXIT_LIVE ="当前正在直播，是否退出直播？";
    //离开直播
    public static final String MSG_LEFT ="离开了";
    ///发送点赞
    public static final String MSG_LIKED = "点亮了爱心";
    ///进入直播间
    public static final String MSG_ENTERED_ROOM = "进入了直播间";
    ///关注主播
    public static final String MSG_FOLLOWED_ANCHOR = "关注了主播";
    //分享主播
    public static final String MSG_SHARED_ANCHOR = "分享了主播";
    public static final String CHAT_ROOM_MSG = "chatRoomMsg";

    public static final String ROOM_LIST = "roomList";
    //聊天室房间id
    public static final String CHAT_AV_ROOM_ID = "chatAvRoomId";
    //聊天室初始化
    public static final String CHAT_INIT_ROOM = "chatInitRoom";
    public static final String CAMERA = "camera";
    public static final String UP_APK = "upapk";
    public static final String HTTP = "http";
    public static final String SYSTEM_MSG = "systemMsg";
    public static final String CHAT_LIST = "chatlist";
    public static final String ENTEN_MODEL = "entenModel";
    public static final String INTEGRAL = "integral";
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    private static final int EVENT_259 = 259;
    /**
     * Equals ACTION_260 and REQUEST_CODE_260, so a single int cannot tell these three apart.
     */
    public static final int EVENT_260 = 260;
    public static final int EVENT_261 = 261;
    public static final int EVENT_262 = 262;
    public static final int EVENT_263 = 263;
    public static final int EVENT_264 = 264;
    public static final int EVENT_265 = 265;
    public static final int EVENT_266 = 266;
    public static final int EVENT_267 = 267;
    public static final int EVENT_268 = 268;
    public static final int EVENT_269 = 269;
    public static final int EVENT_270 = 270;
    public static final int EVENT_271 = 271;
    public static final int EVENT_272 = 272;
    public static final int EVENT_273 = 273;
    public static final int EVENT_274 = 274;
    public static final int EVENT_275 = 275;
    public static final int EVENT_276 = 276;
    public static final int EVENT_277 = 277;
    public static final int EVENT_278 = 278;
    /**
     * Action values are not declared in numeric order: 255 and 256 follow 260, and 258 also equals
     * REQUEST_CODE_258.
     */
    public static final int ACTION_257 = 257;
    public static final int ACTION_258 = 258;
    public static final int ACTION_260 = 260;
    public static final int ACTION_255 = 255;
    public static final int ACTION_256 = 256;
    public static final int SECOND_ACTION_257 = 257;
    /**
     * The kinds run without gaps from 6 to 12.
     */
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    public static final int KIND_12 = 12;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    /**
     * The request codes are scattered through the class: 258 to 261 sit at the end, and 274 to 278
     * are mixed in with the other codes. The value 295 is absent, so check the whole list before
     * adding a new number.
     */
    public static final int REQUEST_CODE_262 = 262;
    public static final int REQUEST_CODE_263 = 263;
    public static final int REQUEST_CODE_264 = 264;
    public static final int REQUEST_CODE_265 = 265;
    public static final int REQUEST_CODE_266 = 266;
    public static final int REQUEST_CODE_267 = 267;
    public static final int REQUEST_CODE_268 = 268;
    public static final int REQUEST_CODE_269 = 269;
    public static final int REQUEST_CODE_270 = 270;
    public static final int REQUEST_CODE_271 = 271;
    public static final int REQUEST_CODE_272 = 272;
    public static final int REQUEST_CODE_273 = 273;
    public static final int REQUEST_CODE_279 = 279;
    public static final int REQUEST_CODE_280 = 280;
    public static final int REQUEST_CODE_281 = 281;
    public static final int REQUEST_CODE_282 = 282;
    public static final int REQUEST_CODE_283 = 283;
    public static final int REQUEST_CODE_284 = 284;
    public static final int REQUEST_CODE_285 = 285;
    public static final int REQUEST_CODE_286 = 286;
    public static final int REQUEST_CODE_287 = 287;
    public static final int REQUEST_CODE_288 = 288;
    public static final int REQUEST_CODE_289 = 289;
    public static final int REQUEST_CODE_290 = 290;
    public static final int REQUEST_CODE_291 = 291;
    public static final int REQUEST_CODE_292 = 292;
    public static final int REQUEST_CODE_293 = 293;
    public static final int REQUEST_CODE_294 = 294;
    public static final int REQUEST_CODE_296 = 296;
    public static final int REQUEST_CODE_297 = 297;
    public static final int REQUEST_CODE_298 = 298;
    public static final int REQUEST_CODE_299 = 299;
    public static final int REQUEST_CODE_300 = 300;
    public static final int REQUEST_CODE_301 = 301;
    public static final int REQUEST_CODE_302 = 302;
    public static final int REQUEST_CODE_303 = 303;
    public static final int CODE_10010 = 10010;
    public static final int REQUEST_CODE_274 = 274;
    public static final int CODE_10015 = 10015;
    public static final int REQUEST_CODE_275 = 275;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1265 = 1265;
    public static final int REQUEST_CODE_276 = 276;
    /**
     * These six-digit codes differ from the CODE_10001 group by one zero, so 100001 and 10001 are
     * separate values.
     */
    public static final int CODE_100001 = 100001;
    public static final int CODE_100002 = 100002;
    public static final int CODE_100003 = 100003;
    public static final int CODE_100004 = 100004;
    public static final int CODE_100005 = 100005;
    public static final int CODE_100006 = 100006;
    public static final int CODE_100007 = 100007;
    public static final int CODE_256 = 256;
    public static final int REQUEST_CODE_277 = 277;
    /**
     * These are Strings rather than ints, so VALUE_0 must be compared with equals and never
     * matches TYPE_0 in an int comparison.
     */
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final int REQUEST_CODE_278 = 278;
    public static final String USERINFO = "userinfo";
    public static final String MSG_BANNER = "msgBanner";
    /**
     * Unlike its neighbours, the value is upper-case "FRAGMENTNAME", and because key lookups are
     * case-sensitive, "fragmentName" would not match it.
     */
    public static final String FRAGMENT_NAME = "FRAGMENTNAME";
    public static final String FRAGMENT_DATA = "fragmentData";
    public static final String FRAGMENT_TYPE = "fragmentType";
    public static final String ADMIN_UID = "adminUid";
    public static final String APP_NAME = "qiyu";
    /**
     * REQUEST_CODE_260 collides with EVENT_260 and ACTION_260, and REQUEST_CODE_258 collides with
     * ACTION_258.
     */
    public static final int REQUEST_CODE_258 = 258;
    public static final int REQUEST_CODE_259 = 259;
    public static final int REQUEST_CODE_260 = 260;
    public static final int REQUEST_CODE_261 = 261;
    public static final int CODE_6013 = 6013;
}
