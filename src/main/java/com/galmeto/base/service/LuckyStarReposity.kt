/*
 * Exposes the two lucky-star calls of LuckyStarService as Observables, each built by wrapping the
 * service call in a SimpleDataSource and returning its fetch() result. filterHttpCode turns the
 * service's CommonParseModel stream into the LuckyStarGiftModel the caller receives.
 */
package com.galmeto.base.service

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.live.LuckyStarGiftModel
import com.galmeto.base.ext.filterHttpCode
import io.reactivex.Observable

open class LuckyStarReposity : BaseReposity<LuckyStarService>() {

    fun getLuckyStarResult(uid: String): Observable<LuckyStarGiftModel> {
        return SimpleDataSource<LuckyStarGiftModel>(apiFlow = {
            apiService.getLuckyStarResult(uid).filterHttpCode()
        }).fetch()
    }
    fun sendLuckyStarGift(contents: String): Observable<LuckyStarGiftModel> {
        return SimpleDataSource<LuckyStarGiftModel>(apiFlow = {
            apiService.sendLuckyStarGift(contents).filterHttpCode()
        }).fetch()
    }
}
