/*
 * Adds the current token, channel value and app id to the caller's map, stores the value from
 * Md5.sign under _sign, and returns the whole map as a UTF-8 JSON request body written by Gson.
 */
package com.calrovel.live.room.viewmodel

import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.calrovel.live.application.AppConfig
import com.calrovel.live.utils.Md5
import com.galmeto.base.helper.UserInfoManager
import okhttp3.MediaType
import okhttp3.RequestBody

class RoomServiceExt {
    @NBSInstrumented
    companion object {
        fun buildSignedBody(params: HashMap<String, String>): RequestBody {
            params["token"] = UserInfoManager.getToken()
            params["tune"] = AppConfig.chanic
            params["app"] = AppConfig.appId.toString()

            // The signature is taken before _sign is put in, so it covers the caller's fields plus
            // the three added ones. The caller's map is changed in place and keeps all four new
            // keys.
            var sign = Md5.sign(params)
            params["_sign"] = sign
            return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                NBSGsonInstrumentation.toJson(Gson(), params)
            )
        }
    }
}
