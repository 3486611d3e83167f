/*
 * Sends the app's API requests; each public method lays its arguments out as alternating field
 * names and values and passes them to post. post builds a URL-encoded form, leaves out pairs whose
 * value is null, reports the final parameters to the callback, and enqueues the call on the one
 * shared OkHttpClient. Replies come back asynchronously: a 2xx status gives the body text to
 * onSuccess, and a network error, an unreadable body or any other status gives onFailure a map
 * with "error", plus "code" when there is a status. No method blocks or returns a result, and the
 * client is the only state kept between calls.
 */
package com.calrovel.live.funaction;

import android.content.Context;

import com.calrovel.live.http.HttpBusinessCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's requests to its API server: each method posts its form fields to the url it is given
 * and hands the reply body to the callback on OkHttp's worker thread. An unreachable server or an
 * HTTP error status goes to onFailure.
 */
public class HttpAction {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and all callers share
     * one client.
     */
    private static final HttpAction INSTANCE = new HttpAction();
    /**
     * With a single client, every request shares OkHttp's connection pool and dispatcher. A
     * connect that takes over 10 s, or a read that waits over 20 s, ends in an IOException and so
     * in onFailure with the exception message.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static HttpAction getInstance() {
        return INSTANCE;
    }

    /**
     * The userId argument goes out under the name "account". A call with ("u1", "pw", null) sends
     * only account and password, because post drops the null imei.
     */
    public void login(String url, String userId, String password, String imei, HttpBusinessCallback callback) {
        post(url, callback, "account", userId, "password", password, "imei", imei);
    }

    /**
     * The seven fields go out in argument order; a null nickname, avatar or sex leaves that field
     * out rather than sending it empty.
     */
    public void thirdPartyLogin(String url, String platform, String openId, String nickname, String avatar,
                                String sex, String imei, String source, HttpBusinessCallback callback) {
        post(url, callback, "platform", platform, "openid", openId, "nickname", nickname, "avatar", avatar,
                "sex", sex, "imei", imei, "source", source);
    }

    /**
     * page is already a String here, unlike the int page counters further down, so it is sent
     * exactly as given.
     */
    public void getMemberList(String url, String roomType, String category, String uid, String token, String page, HttpBusinessCallback callback) {
        post(url, callback, "roomType", roomType, "category", category, "uid", uid, "token", token, "page", page);
    }

    /**
     * The action string is passed through unchanged; the caller decides its value.
     */
    public void requestAction(String url, String uid, String token, String action, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "action", action);
    }

    /**
     * Like checkLuckyStar, fetchShareUser and the other methods below that take only uid and
     * token, this sends just those two fields. Which endpoint answers depends only on the url the
     * caller passes.
     */
    public void checkOnePriceStatus(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * state is a String, sent as given under "state" next to playId.
     */
    public void updateLinkMicState(String url, String uid, String playId, String state, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "playId", playId, "state", state, "token", token);
    }

    public void checkLuckyStar(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void fetchShareUser(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void getUserMultInfo(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * nickname, birthday, sign and sexCode are sent as given; no format is checked here.
     */
    public void updateUserInfo(String url, String uid, String token, String nickname, String birthday, String sign, String sexCode, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "nickname", nickname, "birthday", birthday, "sign", sign, "sexCode", sexCode);
    }

    /**
     * The image travels as an ordinary form value, so it must already be text. FormBody
     * URL-encodes it, which makes characters such as + and / take more room on the wire.
     */
    public void uploadImage(String url, String type, String image, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "image", image, "uid", uid, "token", token);
    }

    /**
     * The int arguments become decimal text through String.valueOf, so pageNum 2 and pageSize 20
     * are sent as "2" and "20". A null blackUid drops that field.
     */
    public void requestBlackList(String url, int pageNum, String uid, String ownerUid, String token, int pageSize, int type, String blackUid, HttpBusinessCallback callback) {
        post(url, callback, "pageNum", pageNum, "uid", uid, "ownerUid", ownerUid, "token", token, "pageSize", pageSize, "type", type, "blackUid", blackUid);
    }

    public void getUserHomeInfo(String url, String targetUid, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "targetUid", targetUid, "uid", uid, "token", token);
    }

    public void searchUser(String url, String keyword, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "keyword", keyword, "uid", uid, "token", token);
    }

    /**
     * uids is a single string, so whatever separator the caller puts between ids is sent
     * unchanged.
     */
    public void browseRooms(String url, String uids, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uids", uids, "uid", uid, "token", token);
    }

    /**
     * Same fields and order as followAction. operateFollow, changeFollow and follow differ only in
     * the name of the target field: ttid, hostUid and target.
     */
    public void followUser(String url, String action, String targetUid, String roomId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "action", action, "targetUid", targetUid, "roomId", roomId, "uid", uid, "token", token);
    }

    public void joinFamily(String url, String uid, String token, String code, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "code", code);
    }

    public void requestBanners(String url, String uid, String token, String channel, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "channel", channel);
    }

    /**
     * hostUid is posted between uid and token; the order of fields follows the arguments.
     */
    public void requestFamilyLiveList(String url, String uid, String hostUid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "hostUid", hostUid, "token", token);
    }

    /**
     * contactWay and connectContent are free text, URL-encoded by FormBody.
     */
    public void submitFeedback(String url, String uid, String token, String contactWay, String connectContent, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "contactWay", contactWay, "connectContent", connectContent);
    }

    public void getAnchorLevel(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void getAnchorStarLevel(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void getWithdrawalsRecord(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * Despite the name, this sends a POST like every other method here, but with no fields. The
     * callback receives an empty parameter map.
     */
    public void get(String url, HttpBusinessCallback callback) {
        post(url, callback);
    }

    /**
     * Differs from requestGuardianRanking in its field names and types: timetype, an int type and
     * hostId here, against a String type, an int page and id there.
     */
    public void requestGuardianRank(String url, String timetype, int type, String hostId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "timetype", timetype, "type", type, "hostId", hostId, "uid", uid, "token", token);
    }

    /**
     * unbindPhone sends the same six fields; only the url tells the two apart.
     */
    public void bindPhone(String url, String code, String phoneNumber, String smsId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "code", code, "phoneNumber", phoneNumber, "smsId", smsId, "uid", uid, "token", token);
    }

    public void unbindPhone(String url, String code, String phoneNumber, String smsId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "code", code, "phoneNumber", phoneNumber, "smsId", smsId, "uid", uid, "token", token);
    }

    /**
     * Carries no uid or token, as do sendSmsCode, register and modifyPassword.
     */
    public void sendBindSmsCode(String url, String phone, String bindMode, HttpBusinessCallback callback) {
        post(url, callback, "phone", phone, "bindMode", bindMode);
    }

    /**
     * fragmentData, like every other String value, is sent without any change.
     */
    public void getRankingList(String url, String rankType, String fragmentData, String listType, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "rankType", rankType, "fragmentData", fragmentData, "listType", listType, "uid", uid, "token", token);
    }

    public void getUserInfo(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void requestRankingList(String url, String data, String category, String type, String rankType, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "data", data, "category", category, "type", type, "rankType", rankType, "uid", uid, "token", token);
    }

    public void getNearbyList(String url, String uid, String longitude, String latitude, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "longitude", longitude, "latitude", latitude, "token", token);
    }

    /**
     * enterRoom sends the same first five fields, but sends enterMode in place of ext and posts
     * the user id under "uid" in place of "sid".
     */
    public void requestEnterRoom(String url, int mode, String hostUid, String roomId, String token, int ext, int type, String sid, HttpBusinessCallback callback) {
        post(url, callback, "mode", mode, "hostUid", hostUid, "roomId", roomId, "token", token, "ext", ext, "type", type, "sid", sid);
    }

    /**
     * pageIndex is an int, so page 0 is sent as "0" and is not dropped; only null values are left
     * out.
     */
    public void getLiveRoomManagerList(String url, int pageIndex, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "pageIndex", pageIndex, "uid", uid, "token", token);
    }

    /**
     * amount is a String, so no numeric check or rounding happens here.
     */
    public void withdraw(String url, String uid, String token, String amount, String account, String name, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "amount", amount, "account", account, "name", name);
    }

    public void getMyCapital(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void signAttendance(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * The int page becomes text through String.valueOf.
     */
    public void getSystemNavList(String url, int page, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "page", page, "uid", uid, "token", token);
    }

    public void fetchRecommendedFollows(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * The target id goes out under "ttid".
     */
    public void operateFollow(String url, String action, String ttid, String roomId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "action", action, "ttid", ttid, "roomId", roomId, "uid", uid, "token", token);
    }

    public void bindWechat(String url, String uid, String otherId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "otherId", otherId, "token", token);
    }

    public void getInviteCode(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void getDailyTasks(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * taskID is an int and is sent as its decimal text.
     */
    public void receiveTaskReward(String url, String uid, String cate, int taskID, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "cate", cate, "taskID", taskID, "token", token);
    }

    /**
     * operation and type are ints, while fragmentData and searchKeyword are left out when null.
     */
    public void getRestrictedUserList(String url, int pageIndex, String fragmentData, String uid, String token, int operation, int type, String searchKeyword, HttpBusinessCallback callback) {
        post(url, callback, "pageIndex", pageIndex, "fragmentData", fragmentData, "uid", uid, "token", token, "operation", operation, "type", type, "searchKeyword", searchKeyword);
    }

    /**
     * targetUid is placed between type and pageIndex, following the argument order.
     */
    public void operateManager(String url, String uid, String token, int type, String targetUid, int pageIndex, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "type", type, "targetUid", targetUid, "pageIndex", pageIndex);
    }

    public void getPushUrl(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * The doubles are sent through String.valueOf, so 31.2304 becomes "31.2304", but a magnitude
     * below 0.001 is written in E notation, with 0.0001 sent as "1.0E-4". A null password drops
     * that field.
     */
    public void startLive(String url, String uid, String token, String nickname, String avatar, String liveTitle, String coverUrl, String roomId, String chatRoomId, double latitude, double longitude, String location, int liveType, String password, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "nickname", nickname, "avatar", avatar, "liveTitle", liveTitle, "coverUrl", coverUrl, "roomId", roomId, "chatRoomId", chatRoomId, "latitude", latitude, "longitude", longitude, "location", location, "liveType", liveType, "password", password);
    }

    public void getAnchorRank(String url, String uid, String avRoomId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "avRoomId", avRoomId, "token", token);
    }

    /**
     * getLiveList and getAnchorList send the same fields; getLiveList calls the last one pageNum
     * instead of page.
     */
    public void getRoomList(String url, String type, String uid, int pageSize, int liveType, String token, int page, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "uid", uid, "pageSize", pageSize, "liveType", liveType, "token", token, "page", page);
    }

    public void updateNickname(String url, String uid, String token, String inputText, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "inputText", inputText);
    }

    public void getMultInfo(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void getFoundList(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * page is an int here, while type and id are Strings.
     */
    public void requestGuardianRanking(String url, String type, int page, String id, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "page", page, "id", id, "uid", uid, "token", token);
    }

    /**
     * psd is sent as plain form text; any hashing has to be done by the caller.
     */
    public void verifyDeblockingPassword(String url, String psd, String extraInfo, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "psd", psd, "extraInfo", extraInfo, "uid", uid, "token", token);
    }

    public void submitIdentityAuth(String url, String uid, String token, String real_name, String idCard, String phone, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "real_name", real_name, "idCard", idCard, "phone", phone);
    }

    public void requestUserInfo(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * avatarBase64 is URL-encoded like any other value, so its + and / characters are escaped.
     */
    public void uploadAvatar(String url, String type, String avatarBase64, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "avatarBase64", avatarBase64, "uid", uid, "token", token);
    }

    /**
     * The int userId goes out under "targetUid"; operateBlack sends the same fields with a String
     * target id.
     */
    public void operateBlackUser(String url, int userId, String uid, String token, String action, HttpBusinessCallback callback) {
        post(url, callback, "targetUid", userId, "uid", uid, "token", token, "action", action);
    }

    /**
     * The long seqCursor is sent as its full decimal text, so 1234567890123 stays "1234567890123".
     */
    public void fetchBlackList(String url, int page, long seqCursor, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "page", page, "seqCursor", seqCursor, "uid", uid, "token", token);
    }

    public void requestSwitch(String url, String type, String uid, String token, Context context, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "uid", uid, "token", token);
    }

    public void requestShell2CoinList(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * shellNum is a String and is sent without any conversion.
     */
    public void exchangeShell2Coins(String url, String uid, String token, String shellNum, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "shellNum", shellNum);
    }

    public void getUserLevel(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void fetchUserCenter(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void requestFamilyStarLevel(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * position and hostId sit between fragmentData and token, in argument order.
     */
    public void requestEightRankList(String url, String uid, String fragmentData, String position, String hostId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "fragmentData", fragmentData, "position", position, "hostId", hostId, "token", token);
    }

    /**
     * The int page and type become text; a null keyword is left out.
     */
    public void getBoundAnchorList(String url, String uid, int page, String keyword, int type, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "page", page, "keyword", keyword, "type", type, "token", token);
    }

    public void removeBoundAnchor(String url, String uid, String anchorUid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "anchorUid", anchorUid, "token", token);
    }

    /**
     * pwd and vcode are sent as given, with no uid or token attached.
     */
    public void register(String url, String phone, String pwd, String vcode, String smsId, String imei, String channel, HttpBusinessCallback callback) {
        post(url, callback, "phone", phone, "pwd", pwd, "vcode", vcode, "smsId", smsId, "imei", imei, "channel", channel);
    }

    public void modifyPassword(String url, String phone, String pwd, String vcode, String smsId, HttpBusinessCallback callback) {
        post(url, callback, "phone", phone, "pwd", pwd, "vcode", vcode, "smsId", smsId);
    }

    public void sendSmsCode(String url, String phone, String type, HttpBusinessCallback callback) {
        post(url, callback, "phone", phone, "type", type);
    }

    public void getBannerList(String url, String uid, String token, String channel, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "channel", channel);
    }

    /**
     * The target is posted as "hostUid".
     */
    public void changeFollow(String url, String action, String hostUid, String roomId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "action", action, "hostUid", hostUid, "roomId", roomId, "uid", uid, "token", token);
    }

    public void getLiveList(String url, String type, String uid, int pageSize, int liveType, String token, int pageNum, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "uid", uid, "pageSize", pageSize, "liveType", liveType, "token", token, "pageNum", pageNum);
    }

    /**
     * The userId argument is posted as "uid", after the int type.
     */
    public void enterRoom(String url, int mode, String hostUid, String roomId, String token, int enterMode, int type, String userId, HttpBusinessCallback callback) {
        post(url, callback, "mode", mode, "hostUid", hostUid, "roomId", roomId, "token", token, "enterMode", enterMode, "type", type, "uid", userId);
    }

    /**
     * startTime and endTime are Strings, so their format is entirely up to the caller.
     */
    public void getGiftDeductList(String url, String uid, String startTime, String endTime, String keyword, int type, int page, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "startTime", startTime, "endTime", endTime, "keyword", keyword, "type", type, "page", page, "token", token);
    }

    /**
     * targetUid is an int here and becomes its decimal text.
     */
    public void reportUser(String url, String uid, String token, int targetUid, String reason, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "targetUid", targetUid, "reason", reason);
    }

    public void getAnchorList(String url, String type, String uid, int pageSize, int liveType, String token, int page, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "uid", uid, "pageSize", pageSize, "liveType", liveType, "token", token, "page", page);
    }

    /**
     * The field names pageindex and pagesize are lower-case, unlike pageIndex in other methods.
     */
    public void getManagerList(String url, int mode, String hostUid, String roomId, String token, int pageindex, int pagesize, String targetUid, HttpBusinessCallback callback) {
        post(url, callback, "mode", mode, "hostUid", hostUid, "roomId", roomId, "token", token, "pageindex", pageindex, "pagesize", pagesize, "targetUid", targetUid);
    }

    public void operateBlack(String url, String targetUid, String uid, String token, String action, HttpBusinessCallback callback) {
        post(url, callback, "targetUid", targetUid, "uid", uid, "token", token, "action", action);
    }

    /**
     * The target id goes out under "target".
     */
    public void follow(String url, String action, String target, String roomId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "action", action, "target", target, "roomId", roomId, "uid", uid, "token", token);
    }

    public void fetchRoomNotice(String url, String uid, String chatRoomId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "chatRoomId", chatRoomId, "token", token);
    }

    public void checkIsLiving(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void fetchGrabConfig(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void getBoxList(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * is_used is sent under its underscore name exactly as given.
     */
    public void useBoxProp(String url, String uid, String prid, String receiverUid, String is_used, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "prid", prid, "receiverUid", receiverUid, "is_used", is_used, "token", token);
    }

    /**
     * hostUid is an int here, unlike the String hostUid of most other methods.
     */
    public void reportLive(String url, String uid, String token, int hostUid, String item, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token, "hostUid", hostUid, "item", item);
    }

    public void setRefusePk(String url, String uid, String refuse, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "refuse", refuse, "token", token);
    }

    /**
     * pkStateType is the only int among the fields.
     */
    public void getPkInfo(String url, String uid, String hostUid, int pkStateType, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "hostUid", hostUid, "pkStateType", pkStateType, "token", token);
    }

    public void endPk(String url, String uid, String type, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "type", type, "token", token);
    }

    public void getPkRecord(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void requestPkMatch(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    public void sendPkMatchRequest(String url, String uid, String matchUid, String type, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "matchUid", matchUid, "type", type, "token", token);
    }

    /**
     * page is a String here, so it is not converted.
     */
    public void requestPkList(String url, String uid, String type, String page, String keyword, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "type", type, "page", page, "keyword", keyword, "token", token);
    }

    public void requestPk(String url, String uid, String targetUid, String type, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "targetUid", targetUid, "type", type, "token", token);
    }

    public void requestRedPacketRecord(String url, String uid, String redId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "redId", redId, "token", token);
    }

    /**
     * id is sent as given next to hostId; a null id drops the field.
     */
    public void receiveRedPacket(String url, String uid, String hostId, String id, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "hostId", hostId, "id", id, "token", token);
    }

    public void requestRedPacketList(String url, String uid, String hostId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "hostId", hostId, "token", token);
    }

    /**
     * Called by the red-packet dialog with amount and count already turned into decimal text, for
     * example "100" and "5".
     */
    public void sendRedPacket(String url, String uid, String hostId, String amount, String count, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "hostId", hostId, "amount", amount, "count", count, "token", token);
    }

    public void getHonorList(String url, String uid, String type, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "type", type, "token", token);
    }

    public void useHonor(String url, String uid, String targetUid, String fragmentData, String honorId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "targetUid", targetUid, "fragmentData", fragmentData, "honorId", honorId, "token", token);
    }

    public void getNobilityInfo(String url, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "token", token);
    }

    /**
     * This overload takes a String activity and posts it as a fourth field. A bare null literal in
     * that argument position would be ambiguous with the Context overload, so it has to be cast.
     */
    public void requestSwitch(String url, String type, String uid, String token, String activity, HttpBusinessCallback callback) {
        post(url, callback, "type", type, "uid", uid, "token", token, "activity", activity);
    }

    public void updateLinkMicStatus(String url, String uid, String itemUid, String status, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "itemUid", itemUid, "status", status, "token", token);
    }

    public void requestPushUrl(String url, String hostUid, String uid, String token, int type, HttpBusinessCallback callback) {
        post(url, callback, "hostUid", hostUid, "uid", uid, "token", token, "type", type);
    }

    public void requestPlayUrl(String url, String hostUid, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "hostUid", hostUid, "uid", uid, "token", token);
    }

    public void requestLinkPlayUrl(String url, String hostUid, String linkUid, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "hostUid", hostUid, "linkUid", linkUid, "uid", uid, "token", token);
    }

    /**
     * userLinkType is an int and is always present in the form.
     */
    public void leaveRoom(String url, String chatRoomId, String uid, int userLinkType, String token, HttpBusinessCallback callback) {
        post(url, callback, "chatRoomId", chatRoomId, "uid", uid, "userLinkType", userLinkType, "token", token);
    }

    /**
     * respondPk sends pkId and uid in the same way, but sends action in place of status.
     */
    public void updatePkStatus(String url, String pkId, String uid, String status, String token, HttpBusinessCallback callback) {
        post(url, callback, "pkId", pkId, "uid", uid, "status", status, "token", token);
    }

    public void respondPk(String url, String pkId, String uid, String action, String token, HttpBusinessCallback callback) {
        post(url, callback, "pkId", pkId, "uid", uid, "action", action, "token", token);
    }

    public void followAction(String url, String action, String targetUid, String roomId, String uid, String token, HttpBusinessCallback callback) {
        post(url, callback, "action", action, "targetUid", targetUid, "roomId", roomId, "uid", uid, "token", token);
    }

    public void getRelatedData(String url, String uid, String type, String startTime, String endTime, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "type", type, "startTime", startTime, "endTime", endTime, "token", token);
    }

    /**
     * chatRoomId sits between uid and token.
     */
    public void getEndLiveInfo(String url, String uid, String chatRoomId, String token, HttpBusinessCallback callback) {
        post(url, callback, "uid", uid, "chatRoomId", chatRoomId, "token", token);
    }

    /**
     * Posts the fields, given as name, value, name, value..., leaving out null values. A null
     * callback sends the request and ignores the reply.
     */
    private void post(String url, final HttpBusinessCallback callback, Object... fields) {
        // The loop reads fields two at a time, so an odd count drops the last name; five entries
        // give pairs at indexes 0 and 2, and index 4 is ignored. With no fields, as in get, the
        // form is empty.
        FormBody.Builder body = new FormBody.Builder();
        // Insertion order is kept, so the callback sees the same order as the body. A repeated
        // name would appear twice in the body but only once in the map, with its last value.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                params.put(String.valueOf(fields[i]), String.valueOf(fields[i + 1]));
                body.add(String.valueOf(fields[i]), String.valueOf(fields[i + 1]));
            }
        }
        // The hooks run on the calling thread before the request is queued, onRequestParams first
        // and then onParams, so they see the parameters even for calls that later fail.
        if (callback != null) {
            callback.onRequestParams(params);
            callback.onParams(params);
        }
        // A url that OkHttp cannot parse as HTTP or HTTPS makes url() throw on the calling thread,
        // after the hooks above have already run.
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue returns at once; both methods below run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Without a callback, the request is sent and its outcome is ignored.
                if (callback == null) {
                    return;
                }
                Map<String, Object> failure = new HashMap<>();
                // The message of the IOException, such as a timeout, becomes the "error" value; it
                // can be null when the exception carries no message.
                failure.put("error", e.getMessage());
                callback.onFailure(failure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    // The whole body is read into memory as text, and a missing body is treated as
                    // an empty string.
                    result = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A failure while reading goes through the same onFailure as a network error,
                    // and the return skips the status check.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on every path, including after a failed read, so the connection goes
                    // back to the pool.
                    response.close();
                }
                // Checked only after the body has been read and closed, so a request without a
                // listener still releases its response.
                if (callback == null) {
                    return;
                }
                // isSuccessful covers codes 200 to 299. A 404 with an HTML page reaches onFailure
                // as {"code": 404, "error": that page}.
                if (response.isSuccessful()) {
                    // The body is handed on as raw text; parsing it, as in the red-packet dialog,
                    // is up to the callback.
                    callback.onSuccess(result);
                } else {
                    Map<String, Object> failure = new HashMap<>();
                    failure.put("code", response.code());
                    failure.put("error", result);
                    callback.onFailure(failure);
                }
            }
        });
    }
}
