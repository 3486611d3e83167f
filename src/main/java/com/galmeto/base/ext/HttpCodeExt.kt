package com.galmeto.base.ext

import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable

/** The code of a successful server reply. */
const val HTTP_SUCCESS_CODE = 200

/**
 * Passes on the data of a successful reply. A failure code, or a success without data, ends the
 * stream with a RenovaceException holding the reply's code and message.
 */
fun <T> Observable<CommonParseModel<T>>.filterHttpCode(): Observable<T> {
    return flatMap {
        val data = it.data
        if (it.code == HTTP_SUCCESS_CODE && data != null) {
            Observable.just(data)
        } else {
            Observable.error<T>(RenovaceException(it.code, it.message))
        }
    }
}

/**
 * Passes on a successful list reply whole, with its extras; a failure code ends the stream with a
 * RenovaceException.
 */
fun <T> Observable<CommonListResult<T>>.listOnlyFilterHttpCode(): Observable<CommonListResult<T>> {
    return flatMap {
        if (it.code == HTTP_SUCCESS_CODE) {
            Observable.just(it)
        } else {
            Observable.error<CommonListResult<T>>(RenovaceException(it.code, it.message))
        }
    }
}
