/*
 * Declares the live room's HTTP endpoints for Retrofit, one form-encoded POST under /q100 per
 * method. Most replies are parsed into CommonParseModel around the method's data type; the member
 * list is parsed into CommonListResult. RoomReposity checks the reply code before anything reaches
 * a caller. The methods marked filterCommonParseModel = false are kept whole after that check, and
 * all others are unwrapped to their data.
 */
package com.galmeto.base.service

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.live.AuthInfoModel
import com.galmeto.base.bean.live.BannerModel
import com.galmeto.base.bean.live.DailyTasksModel
import com.galmeto.base.bean.live.EntenModel
import com.galmeto.base.bean.live.HotRankModel
import com.galmeto.base.bean.live.IsLiveModel
import com.galmeto.base.bean.live.MedalEntryEffectModel
import com.galmeto.base.bean.live.MemberModel
import com.galmeto.base.bean.live.MyCoinNum
import com.galmeto.base.bean.live.PushUrlModel
import com.galmeto.base.bean.live.RankModel
import com.galmeto.base.bean.live.UinfoModel
import com.galmeto.base.bean.live.UsepropConfigModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The live room's requests: form-encoded POSTs whose results arrive on the main thread. Form
 * fields follow argument position.
 */
interface RoomService {

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/enterRoom")
    @AutoApi
    fun getEnterRoom(
        @Field("rid") rid: String, @Field("uid") uid: String,
        @Field("pass") pass: String?, @Field("token") token: String
    ): Observable<CommonParseModel<EntenModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/outRoom")
    @AutoApi(filterCommonParseModel = false)
    fun getOutRoom(@Field("rid") rid: String, @Field("uid") uid: String): Observable<CommonParseModel<Any>>

    /**
     * The Kotlin name liverId is sent as the form field liverid. The Int uid is written in
     * decimal, so 42 goes out as uid=42.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/banner")
    @AutoApi
    fun getBanner(
        @Field("uid") uid: Int, @Field("liverid") liverId: String,
        @Field("position") position: String, @Field("type") type: String
    ): Observable<CommonParseModel<List<BannerModel>>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/isliving")
    @AutoApi
    fun isLiveing(@Field("uid") uid: String): Observable<CommonParseModel<IsLiveModel>>

    /**
     * The reply type is CommonListResult rather than CommonParseModel, which is why RoomReposity
     * checks it with listOnlyFilterHttpCode. isList goes out as is_list.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/roomMember")
    @AutoApi(filterCommonParseModel = false)
    fun getRoomMember(
        @Field("rid") rid: String, @Field("page") page: String,
        @Field("uid") uid: String, @Field("is_list") isList: String
    ): Observable<CommonListResult<MemberModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/dailyTask")
    @AutoApi(filterCommonParseModel = false)
    fun getDailyTask(@Field("uid") uid: String): Observable<CommonParseModel<DailyTasksModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/mycoin")
    @AutoApi
    fun getMyCoin(@Field("uid") uid: String): Observable<CommonParseModel<MyCoinNum>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/hotRank")
    @AutoApi
    fun getHotRank(@Field("uid") uid: String, @Field("auid") auid: String): Observable<CommonParseModel<HotRankModel>>

    /**
     * The path is eightRank, and the reply's data is parsed as a RankModel, not the HotRankModel
     * that hotRank returns.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/eightRank")
    @AutoApi
    fun getEnightRank(@Field("uid") uid: String, @Field("auid") auid: String): Observable<CommonParseModel<RankModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/smPushUrl")
    @AutoApi
    fun getSmPushUrl(
        @Field("muid") muid: String, @Field("uid") uid: String, @Field("type") type: String
    ): Observable<CommonParseModel<PushUrlModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/authInfo")
    @AutoApi
    fun getAuthInfo(@Field("uid") uid: String): Observable<CommonParseModel<AuthInfoModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/specialEffects")
    @AutoApi
    fun getUserSpecialEffects(
        @Field("uid") uid: String, @Field("rid") rid: String
    ): Observable<CommonParseModel<MedalEntryEffectModel>>

    /**
     * isRoom is a Boolean, so the form carries isroom=true or isroom=false.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/report")
    @AutoApi(filterCommonParseModel = false)
    fun getReport(
        @Field("ruid") ruid: String, @Field("uid") uid: String,
        @Field("reason") reason: String, @Field("isroom") isRoom: Boolean
    ): Observable<CommonParseModel<Any>>

    /**
     * followId is sent under the field name fid.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/follow")
    @AutoApi(filterCommonParseModel = false)
    fun followUser(
        @Field("uid") uid: String, @Field("type") type: String,
        @Field("fid") followId: String, @Field("rid") rid: String
    ): Observable<CommonParseModel<Any>>

    /**
     * allprice and useprop share UsepropConfigModel as their data. This one is kept whole with the
     * default false flag, and useprop is unwrapped.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/allprice")
    @AutoApi(filterCommonParseModel = false)
    fun getAllprice(@Field("uid") uid: String, @Field("rid") rid: String): Observable<CommonParseModel<UsepropConfigModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/useprop")
    @AutoApi
    fun getUseprop(
        @Field("uid") uid: String, @Field("auid") auid: String,
        @Field("field") field: String, @Field("contents") contents: String
    ): Observable<CommonParseModel<UsepropConfigModel>>

    /**
     * uid is an Int here, while rid and tuid are Strings.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/roomUserInfo")
    @AutoApi
    fun getRoomUserInfo(
        @Field("rid") rid: String, @Field("uid") uid: Int, @Field("tuid") tuid: String
    ): Observable<CommonParseModel<UinfoModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/setnologin")
    @AutoApi(filterCommonParseModel = false)
    fun setnologin(@Field("uid") uid: String, @Field("tuid") tuid: String): Observable<CommonParseModel<Any>>

    /**
     * tuid is typed Int while uid is a String, the reverse of setnologin above.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/addBlack")
    @AutoApi(filterCommonParseModel = false)
    fun addBlack(
        @Field("tuid") tuid: Int, @Field("uid") uid: String, @Field("method") method: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/controlLiveStream")
    @AutoApi(filterCommonParseModel = false)
    fun setControlLiveSteam(
        @Field("uid") uid: String, @Field("tuid") tuid: String, @Field("time") time: String
    ): Observable<CommonParseModel<Any>>

    /**
     * The five fields go out in the order tuid, uid, rid, method, time. An empty rid is still sent
     * as rid= with no value, because Retrofit omits only null fields.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/setnospeaking")
    @AutoApi(filterCommonParseModel = false)
    fun setnospeaking(
        @Field("tuid") tuid: String, @Field("uid") uid: String, @Field("rid") rid: String,
        @Field("method") method: String, @Field("time") time: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/groupadmin")
    @AutoApi(filterCommonParseModel = false)
    fun groupadmin(
        @Field("uid") uid: String, @Field("tuid") tuid: String,
        @Field("method") method: String, @Field("role") role: String
    ): Observable<CommonParseModel<Any>>

    /**
     * Every one of the six fields is a non-null String. An empty tuid or role therefore goes out
     * as an empty value rather than being left out.
     */
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/groupManage")
    @AutoApi(filterCommonParseModel = false)
    fun getGroupManage(
        @Field("auid") auid: String, @Field("uid") uid: String, @Field("type") type: String,
        @Field("method") method: String, @Field("tuid") tuid: String, @Field("role") role: String
    ): Observable<CommonParseModel<Any>>
}
