/*
 * Shared Throwable consumer whose accept discards every error, used as an onError handler so
 * failed streams end silently.
 */
package com.quararen.imagepicker

import io.reactivex.functions.Consumer

internal class ErrorIgnoringConsumer :Consumer<Throwable>{
    companion object {
        val instance: ErrorIgnoringConsumer = ErrorIgnoringConsumer()
    }
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
    }
}
