/*
 * Drives a live-room screen by turning server calls into observable state. Each public load or
 * action method gets RoomReposity from getService, starts one request and subscribes. On success
 * it writes the response into its own MutableLiveData field, which is created lazily on first
 * access by either the observer or the callback. Failures are mostly dropped by empty error
 * handlers, except in enterRoom, reportUser, followUser2 and useProp. joinGroup reports through a
 * listener instead of LiveData, and no method needs another to run first.
 */
package com.calrovel.live.room.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.live.AuthInfoModel
import com.galmeto.base.bean.live.BannerModel
import com.galmeto.base.bean.live.DailyTasksModel
import com.galmeto.base.bean.live.EntenModel
import com.galmeto.base.bean.live.HotRankModel
import com.galmeto.base.bean.live.IsLiveModel
import com.galmeto.base.bean.live.LiveModel
import com.galmeto.base.bean.live.MedalEntryEffectModel
import com.galmeto.base.bean.live.MemberModel
import com.galmeto.base.bean.live.MyCoinNum
import com.galmeto.base.bean.live.PushUrlModel
import com.galmeto.base.bean.live.RankModel
import com.galmeto.base.bean.live.RoomErrorModel
import com.galmeto.base.bean.live.UsepropConfigModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.RoomReposity
import com.galmeto.im.call.JoinGroupListener
import com.galmeto.imengine.ImEngine

class LiveRoomViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    /**
     * Emits an EnterRoomWrap rather than the bare response, so observers get the LiveModel that
     * was entered together with the server's result.
     */
    val entenModelLiveData by lazy {
        MutableLiveData<EnterRoomWrap>()
    }
    /**
     * Only enterRoom writes here, so every RoomErrorModel seen by observers carries the
     * "enterRoom" tag.
     */
    val roomErrorData by lazy {
        MutableLiveData<RoomErrorModel>()
    }

    val enightRankModelLiveData by lazy {
        MutableLiveData<RankModel>()
    }
    val hotRankModelModelLiveData by lazy {
        MutableLiveData<HotRankModel>()
    }

    /**
     * Models posted here have isNotify overwritten by loadMedalEffect's show argument before
     * emission.
     */
    val medalEntryEffectModelLiveData by lazy {
        MutableLiveData<MedalEntryEffectModel>()
    }

    val isLiveModelLiveData by lazy {
        MutableLiveData<IsLiveModel>()
    }

    val roomMemberLiveData by lazy {
        MutableLiveData<CommonListResult<MemberModel>>()
    }

    val dailyTasksLiveData by lazy {
        MutableLiveData<CommonParseModel<DailyTasksModel>>()
    }

    val followLiveData by lazy {
        MutableLiveData<CommonParseModel<Any>>()
    }

    val priceLiveData by lazy {
        MutableLiveData<CommonParseModel<UsepropConfigModel>>()
    }

    /**
     * Wraps each result with the field it was bought for, because one LiveData serves every
     * useProp call regardless of field.
     */
    val buyDanmakuLiveData by lazy {
        MutableLiveData<BuyDanmaku>()
    }

    val myCoinNumLiveData by lazy {
        MutableLiveData<MyCoinNum>()
    }

    val authInfoLiveData by lazy {
        MutableLiveData<AuthInfoModel>()
    }

    val pushUrlLiveData by lazy {
        MutableLiveData<PushUrlModel>()
    }

    val pullUrlLiveData by lazy {
        MutableLiveData<PushUrlModel>()
    }

    val bannerListLiveData by lazy {
        MutableLiveData<List<BannerModel>>()
    }
    /**
     * Filled by exitRoom; nothing is posted when the exit request fails.
     */
    val outRoomData by lazy {
        MutableLiveData<CommonParseModel<Any>>()
    }
    val reportLiveData by lazy {
        MutableLiveData<CommonParseModel<Any>>()
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel) {
        getService(RoomReposity::class.java).getEnterRoom(
            liveModel.chatRoomId,
            UserInfoManager.getUserIdtoString(),
            liveModel.pass,
            UserInfoManager.getToken())
            .subscribe({
                // EnterRoomWrap accepts a null EntenModel, so observers must handle a success
                // whose body is null.
                entenModelLiveData.setValue(EnterRoomWrap(liveModel, it))
            }, {
                it.printStackTrace()
                // Only a RenovaceException whose code is not 200 reaches roomErrorData,
                // tagged "enterRoom" so observers can tell which request failed. Any other failure
                // is only printed.
                if (it is RenovaceException && it.code != 200) {
                    // Keeps the server's code and message unchanged and adds the request tag.
                    var model = RoomErrorModel(it.code, it.message, "enterRoom")
                    roomErrorData.setValue(model)
                }
            })
    }

    /**
     * Sends the current user id, the liver id and the fixed values "room" and "1". On failure
     * bannerListLiveData keeps its previous list, or stays unset if it never had one.
     */
    fun loadBanner(liverId: String) {
        getService(RoomReposity::class.java).getBanner(
            UserInfoManager.getUserId(),
            liverId,
            "room",
            "1"
        ).subscribe({ bannerList ->
            bannerListLiveData.value = bannerList
        }, {})
    }

    fun exitRoom(rid: String, uid: String) {
        getService(RoomReposity::class.java).getOutRoom(rid, uid)
            .subscribe({
                // The cast only narrows to this field's declared type, and the type argument is
                // not checked at runtime.
                outRoomData.value =
                    it as CommonParseModel<Any>
            }, {})
    }

    /**
     * Failures are ignored, so an observer of isLiveModelLiveData gets no signal when the check
     * fails.
     */
    fun checkLive(uid: String) {
        getService(RoomReposity::class.java).isLiveing(uid).subscribe({
            isLiveModelLiveData.value = it
        }, {})
    }

    @SuppressLint("CheckResult")
    fun loadRoomMembers(roomId: String, is_list: String) {
        getService(RoomReposity::class.java).getRoomMember(
            roomId,
            "1",
            UserInfoManager.getUserIdtoString(),
            is_list
        )
            .subscribe({ result ->
                roomMemberLiveData.value = result
            }, {
            })
    }

    @SuppressLint("CheckResult")
    fun loadDailyTasks() {
        getService(RoomReposity::class.java).getDailyTask(
            UserInfoManager.getUserIdtoString()
        )
            .subscribe({ result ->
                dailyTasksLiveData.value = result
            }, {
            })
    }

    @SuppressLint("CheckResult")
    fun loadMyCoin() {
        getService(RoomReposity::class.java).getMyCoin(
            UserInfoManager.getUserIdtoString()
        )
            .subscribe({ result ->
                myCoinNumLiveData.value = result
            }, {
            })
    }

    /**
     * Unlike most loaders, this takes both ids from the caller instead of reading UserInfoManager.
     */
    fun loadHotRank(uid: String, auid: String) {
        getService(RoomReposity::class.java).getHotRank(uid, auid).subscribe({
            hotRankModelModelLiveData.value = it
        }, {})
    }

    @SuppressLint("CheckResult")
    fun loadSmPushUrl(muid: String) {
        getService(RoomReposity::class.java).getSmPushUrl(
            muid,
            UserInfoManager.getUserIdtoString(),
            "0"
        )
            .subscribe({
                pushUrlLiveData.value = it
            }, {})
    }

    @SuppressLint("CheckResult")
    fun loadAuthInfo() {
        getService(RoomReposity::class.java)
            .getAuthInfo(
                UserInfoManager.getUserIdtoString()
            )
            .subscribe({
                authInfoLiveData.value =
                    it
            }, {})
    }


    /**
     * Mirrors loadHotRank, with the same uid and auid inputs and a silent failure, but posts to
     * enightRankModelLiveData.
     */
    fun loadEnightRank(uid: String, auid: String) {
        getService(RoomReposity::class.java).getEnightRank(uid, auid).subscribe({
            enightRankModelLiveData.value = it
        }, {})
    }

    fun loadMedalEffect(uid: String, rid: String, show: Boolean) {
        getService(RoomReposity::class.java).getUserSpecialEffects(uid, rid).subscribe({
            // The response object itself is changed before posting, so the flag comes from the
            // caller, not the server.
            it.isNotify = show
            medalEntryEffectModelLiveData.value = it
        }, {
        })
    }

    @SuppressLint("CheckResult")
    fun reportUser(ruid: String, reason: String) {
        getService(RoomReposity::class.java)
            .getReport(
                ruid,
                UserInfoManager.getUserIdtoString(),
                reason,
                true
            )
            .subscribe({
                reportLiveData.setValue(it)
            }, {
                showToastLiveData.value = it.message
            })
    }

    /**
     * 关注用户
     */
    @SuppressLint("CheckResult")
    fun followUser2(followId: String, isFollow: Boolean) {
        // For example, isFollow = true sends "follow" and false sends "cancel". The same string is
        // copied into the response's type, so an observer can tell a follow result from an
        // unfollow result.
        val followType = if (isFollow) "follow" else "cancel"

        getService(RoomReposity::class.java)
            .followUser(UserInfoManager.getUserIdtoString(), followType, followId, "")
            .subscribe({
                it.type = followType
                followLiveData.setValue(it)
            }, {
                showToastLiveData.value = it.message
            })
    }

    @SuppressLint("CheckResult")
    fun loadPrices(chatRoomId: String) {
        getService(RoomReposity::class.java)
            .getAllprice(UserInfoManager.getUserIdtoString(), chatRoomId)
            .subscribe({
                priceLiveData.value = it
            }, {

            })
    }

    @SuppressLint("CheckResult")
    fun useProp(auid: String, field: String, contents: String) {
        getService(RoomReposity::class.java)
            .getUseprop(UserInfoManager.getUserIdtoString(), auid, field, contents)
            .subscribe({
                buyDanmakuLiveData.value = BuyDanmaku(field, it)
            }, {
                showToastLiveData.value = it.message
            })
    }

    fun joinGroup(avRoomId: String, joinGroupListener: JoinGroupListener) {
        // The outcome reaches the caller only through joinGroupListener; no LiveData in this class
        // is updated.
        ImEngine.getInstance().joinGroup(avRoomId, joinGroupListener)
    }

    /**
     * Read-only pairing of the entered room with the enter-room response, built only in enterRoom.
     */
    class EnterRoomWrap(private val enterLiveModel: LiveModel, private val entenModel: EntenModel?) {

        fun getEntenModel(): EntenModel? {
            return entenModel
        }

        fun getLiveModel(): LiveModel {
            return enterLiveModel
        }

    }

    /**
     * Read-only pairing of the field name sent to getUseprop with the UsepropConfigModel it
     * returned.
     */
    class BuyDanmaku(private val fieldName: String, private val usepropModel: UsepropConfigModel) {
        fun getFieldName(): String {
            return fieldName
        }

        fun getUsepropModel(): UsepropConfigModel {
            return usepropModel
        }
    }

}
