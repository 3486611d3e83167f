/*
 * Declares five form-encoded POST endpoints under /q100 and /q101 for Retrofit to implement. Each
 * method is also marked with RenovaceThread set to ThreadStrategy.MAIN and with AutoApi, and each
 * returns an RxJava Observable of the response body.
 */
package com.galmeto.base.service

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.live.BuyBoxModel
import com.galmeto.base.bean.live.GiftAnimationModel
import com.galmeto.base.bean.live.GiftModel
import com.galmeto.base.bean.live.MyCapitalModel
import com.galmeto.base.bean.live.PropModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GiftService {

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/buygrab")
    @AutoApi
    fun getBuygrab(
        @Field("uid") uid: String, @Field("auid") auid: String,
        @Field("isliver") isliver: Boolean, @Field("grabid") grabid: String, @Field("num") num: String
    ): Observable<CommonParseModel<GiftAnimationModel.DataBean>>

    /**
     * This is the only endpoint with filterCommonParseModel set to false, and the only one whose
     * body is typed as CommonListResult instead of being wrapped in CommonParseModel.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/grablist")
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun getGift(@Field("uid") uid: String): Observable<CommonListResult<GiftModel>>

    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/mycapital")
    @FormUrlEncoded
    @AutoApi
    fun getMycapital(@Field("uid") uid: String): Observable<CommonParseModel<MyCapitalModel>>

    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q101/rucksack")
    @FormUrlEncoded
    @AutoApi
    fun getPacksack(@Field("uid") uid: String): Observable<CommonParseModel<PropModel>>

    /**
     * Each form field takes the parameter in the same position regardless of its name, so the
     * parameter names here do not match the field names sent.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q101/useprop")
    @FormUrlEncoded
    @AutoApi
    fun getBuyBox(
        @Field("uid") uid: String,
        @Field("prid") auid: String,
        @Field("auid") isliver: String,
        @Field("is_used") grabid: String
    ): Observable<CommonParseModel<BuyBoxModel>>

}
