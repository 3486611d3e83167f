/*
 * Wraps each gift endpoint of GiftService in a SimpleDataSource and returns the Observable from
 * fetch(), using the apiService supplied by BaseReposity. Calls whose service result is a
 * CommonParseModel go through filterHttpCode, which yields the model type the method returns.
 * getGift's result is already a CommonListResult, so it goes through listOnlyFilterHttpCode
 * instead.
 */
package com.galmeto.base.service

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.live.BuyBoxModel
import com.galmeto.base.bean.live.GiftAnimationModel
import com.galmeto.base.bean.live.GiftModel
import com.galmeto.base.bean.live.MyCapitalModel
import com.galmeto.base.bean.live.PropModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import io.reactivex.Observable

open class GiftReposity : BaseReposity<GiftService>() {

    fun getBuyBox(uid: String, auid: String, isliver: String, grabid: String): Observable<BuyBoxModel> {
        // Arguments go to the service by position, so the server receives auid as prid, isliver as
        // auid and grabid as is_used.
        return SimpleDataSource<BuyBoxModel>(apiFlow = {
            apiService.getBuyBox(uid, auid, isliver, grabid).filterHttpCode()
        }).fetch()
    }

    fun getBuygrab(
        uid: String,
        auid: String,
        isliver: Boolean,
        grabid: String,
        num: String
    ): io.reactivex.Observable<GiftAnimationModel.DataBean> {
        return SimpleDataSource<GiftAnimationModel.DataBean>(apiFlow = {
            apiService.getBuygrab(uid, auid, isliver, grabid, num).filterHttpCode()
        }).fetch()
    }

    fun getGift(uid: String): Observable<CommonListResult<GiftModel>> {
        return SimpleDataSource<CommonListResult<GiftModel>>(apiFlow = {
            apiService.getGift(uid).listOnlyFilterHttpCode()
        }).fetch()
    }

    fun getMycapital(uid: String): Observable<MyCapitalModel> {
        return SimpleDataSource<MyCapitalModel>(apiFlow = {
            apiService.getMycapital(uid).filterHttpCode()
        }).fetch()
    }

    fun getPacksack(uid: String): Observable<PropModel> {
        return SimpleDataSource<PropModel>(apiFlow = {
            apiService.getPacksack(uid).filterHttpCode()
        }).fetch()
    }
}
