/*
 * Declares two form-encoded POST endpoints under /q100 for Retrofit to implement, one taking a uid
 * and one taking a contents string. Both return a CommonParseModel wrapping LuckyStarGiftModel and
 * are marked with RenovaceThread set to ThreadStrategy.MAIN and with AutoApi.
 */
package com.galmeto.base.service

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.live.LuckyStarGiftModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LuckyStarService {

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/luckyStarResult")
    @AutoApi
    fun getLuckyStarResult(@Field("uid") uid: String): Observable<CommonParseModel<LuckyStarGiftModel>>

    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/sendLuckyStarGift")
    @AutoApi
    fun sendLuckyStarGift(@Field("contents") contents: String): Observable<CommonParseModel<LuckyStarGiftModel>>


}
