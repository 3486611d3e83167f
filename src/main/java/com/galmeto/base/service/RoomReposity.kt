/*
 * Turns each RoomService request into a stream of only what its caller uses, with one of three
 * code filters, so that a failing reply reaches subscribers as a RenovaceException instead of as
 * data. filterHttpCode unwraps the data and also fails a success that has no data.
 * onlyFilterHttpCode, private to this class, keeps the whole CommonParseModel and lets a success
 * with null data through. listOnlyFilterHttpCode does the same for the member list. Every
 * RoomService method marked filterCommonParseModel = false is wrapped here with one of the last
 * two, and every other method with filterHttpCode.
 */
package com.galmeto.base.service

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.quararen.renovace2.RenovaceException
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
import com.galmeto.base.ext.HTTP_SUCCESS_CODE
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import io.reactivex.Observable

/**
 * The live room's requests, as GiftReposity makes them: each wraps a RoomService call in
 * SimpleDataSource and filters the reply code before subscribers see it. Calls whose callers read
 * the whole reply (CommonParseModel) get it back whole once its code is a success.
 */
open class RoomReposity : BaseReposity<RoomService>() {

    /**
     * apiService is not declared here and comes from BaseReposity<RoomService>. pass may be null
     * and is handed on as is. Only the EntenModel is emitted, so a reply with code 200 but no data
     * ends the stream with RenovaceException(200, message).
     */
    fun getEnterRoom(rid: String, uid: String, pass: String?, token: String): Observable<EntenModel> {
        return SimpleDataSource<EntenModel>(apiFlow = {
            apiService.getEnterRoom(rid, uid, pass, token).filterHttpCode()
        }).fetch()
    }

    /**
     * Unlike getEnterRoom, a reply with code 200 and null data still reaches the subscriber. A
     * code such as 500 becomes RenovaceException(500, message).
     */
    fun getOutRoom(rid: String, uid: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.getOutRoom(rid, uid).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * uid is an Int here, while most other calls take it as text. An empty banner list with code
     * 200 counts as data, so it is emitted rather than failed.
     */
    fun getBanner(uid: Int, liverId: String, position: String, type: String): Observable<List<BannerModel>> {
        return SimpleDataSource<List<BannerModel>>(apiFlow = {
            apiService.getBanner(uid, liverId, position, type).filterHttpCode()
        }).fetch()
    }

    fun isLiveing(uid: String): Observable<IsLiveModel> {
        return SimpleDataSource<IsLiveModel>(apiFlow = {
            apiService.isLiveing(uid).filterHttpCode()
        }).fetch()
    }

    /**
     * Only the reply code is checked, and page and isList go out exactly as given. The subscriber
     * gets the whole CommonListResult for that page.
     */
    fun getRoomMember(rid: String, page: String, uid: String, isList: String): Observable<CommonListResult<MemberModel>> {
        return SimpleDataSource<CommonListResult<MemberModel>>(apiFlow = {
            apiService.getRoomMember(rid, page, uid, isList).listOnlyFilterHttpCode()
        }).fetch()
    }

    /**
     * The caller reads the tasks out of the reply itself, so it must handle null data, which
     * passes whenever the code is 200.
     */
    fun getDailyTask(uid: String): Observable<CommonParseModel<DailyTasksModel>> {
        return SimpleDataSource<CommonParseModel<DailyTasksModel>>(apiFlow = {
            apiService.getDailyTask(uid).onlyFilterHttpCode()
        }).fetch()
    }

    fun getMyCoin(uid: String): Observable<MyCoinNum> {
        return SimpleDataSource<MyCoinNum>(apiFlow = {
            apiService.getMyCoin(uid).filterHttpCode()
        }).fetch()
    }

    fun getHotRank(uid: String, auid: String): Observable<HotRankModel> {
        return SimpleDataSource<HotRankModel>(apiFlow = {
            apiService.getHotRank(uid, auid).filterHttpCode()
        }).fetch()
    }

    fun getEnightRank(uid: String, auid: String): Observable<RankModel> {
        return SimpleDataSource<RankModel>(apiFlow = {
            apiService.getEnightRank(uid, auid).filterHttpCode()
        }).fetch()
    }

    fun getSmPushUrl(muid: String, uid: String, type: String): Observable<PushUrlModel> {
        return SimpleDataSource<PushUrlModel>(apiFlow = {
            apiService.getSmPushUrl(muid, uid, type).filterHttpCode()
        }).fetch()
    }

    fun getAuthInfo(uid: String): Observable<AuthInfoModel> {
        return SimpleDataSource<AuthInfoModel>(apiFlow = {
            apiService.getAuthInfo(uid).filterHttpCode()
        }).fetch()
    }

    fun getUserSpecialEffects(uid: String, rid: String): Observable<MedalEntryEffectModel> {
        return SimpleDataSource<MedalEntryEffectModel>(apiFlow = {
            apiService.getUserSpecialEffects(uid, rid).filterHttpCode()
        }).fetch()
    }

    /**
     * ruid is the reported user, uid the reporter.
     */
    fun getReport(ruid: String, uid: String, reason: String, isRoom: Boolean): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.getReport(ruid, uid, reason, isRoom).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * type is "follow" or "cancel".
     */
    fun followUser(uid: String, type: String, followId: String, rid: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.followUser(uid, type, followId, rid).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * The reply is kept whole, so its UsepropConfigModel may be null. getUseprop below unwraps the
     * same type and fails instead.
     */
    fun getAllprice(uid: String, rid: String): Observable<CommonParseModel<UsepropConfigModel>> {
        return SimpleDataSource<CommonParseModel<UsepropConfigModel>>(apiFlow = {
            apiService.getAllprice(uid, rid).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * A code-200 reply without a UsepropConfigModel ends in RenovaceException rather than emitting
     * null.
     */
    fun getUseprop(uid: String, auid: String, field: String, contents: String): Observable<UsepropConfigModel> {
        return SimpleDataSource<UsepropConfigModel>(apiFlow = {
            apiService.getUseprop(uid, auid, field, contents).filterHttpCode()
        }).fetch()
    }

    /**
     * uid is an Int here, while rid and tuid are text.
     */
    fun getRoomUserInfo(rid: String, uid: Int, tuid: String): Observable<UinfoModel> {
        return SimpleDataSource<UinfoModel>(apiFlow = {
            apiService.getRoomUserInfo(rid, uid, tuid).filterHttpCode()
        }).fetch()
    }

    fun setnologin(uid: String, tuid: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.setnologin(uid, tuid).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * tuid is an Int and uid is text, the reverse of most other calls in this class.
     */
    fun addBlack(tuid: Int, uid: String, method: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.addBlack(tuid, uid, method).onlyFilterHttpCode()
        }).fetch()
    }

    fun setControlLiveSteam(uid: String, tuid: String, time: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.setControlLiveSteam(uid, tuid, time).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * An empty rid mutes site-wide; a time of "0" lifts the mute.
     */
    fun setnospeaking(tuid: String, uid: String, rid: String, method: String, time: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.setnospeaking(tuid, uid, rid, method, time).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * method and role are passed as text without any check. Whether they are valid is decided only
     * by the server's reply code.
     */
    fun groupadmin(uid: String, tuid: String, method: String, role: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.groupadmin(uid, tuid, method, role).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * type is "blacklist" or "nowords"; method is add, del, get or search.
     */
    fun getGroupManage(auid: String, uid: String, type: String, method: String, tuid: String, role: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource<CommonParseModel<Any>>(apiFlow = {
            apiService.getGroupManage(auid, uid, type, method, tuid, role).onlyFilterHttpCode()
        }).fetch()
    }

    /** Passes on a successful reply whole; a failure code ends the stream with a RenovaceException. */
    private fun <T> Observable<CommonParseModel<T>>.onlyFilterHttpCode(): Observable<CommonParseModel<T>> {
        return flatMap {
            // The test is on the code alone: with code 200 the model is passed whether or not it
            // carries data.
            if (it.code == HTTP_SUCCESS_CODE) {
                Observable.just(it)
            } else {
                // The exception carries the server's own code and message; for example, a reply
                // with code 403 gives RenovaceException(403, message).
                Observable.error<CommonParseModel<T>>(RenovaceException(it.code, it.message))
            }
        }
    }
}
