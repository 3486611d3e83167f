package com.galmeto.base.helper

import android.content.Context
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.user.LoginModel
import com.galmeto.base.bean.user.MultInfoModel
import com.galmeto.base.bean.user.UserInfoModel
import com.google.gson.Gson

/**
 * The logged-in user, kept in memory and in the "user_info" preferences so that the next start
 * finds the login. It loads itself on first use, since BaseApplication calls init on a background
 * thread that may still be running when the first screen asks.
 */
object UserInfoManager {
    private const val PREFS = "user_info"
    private const val KEY_LOGIN = "login"
    private const val KEY_USER = "user"

    private val gson = Gson()
    private var loaded = false
    private var loginInfo: LoginModel? = null
    private var userInfo: UserInfoModel? = null

    @Synchronized
    fun init() {
        if (loaded) return
        val prefs = prefs()
        loginInfo = prefs.getString(KEY_LOGIN, null)?.let { gson.fromJson(it, LoginModel::class.java) }
        userInfo = prefs.getString(KEY_USER, null)?.let { gson.fromJson(it, UserInfoModel::class.java) }
        loaded = true
    }

    fun hasLogin(): Boolean {
        init()
        return loginInfo != null
    }

    /** Stores a new login, with the profile it carries, replacing the previous user. */
    @Synchronized
    fun updateLoginModel(login: LoginModel) {
        loaded = true
        loginInfo = login
        userInfo = login.userinfo ?: UserInfoModel()
        save()
    }

    /** Keeps a profile fetched from the server as the current user's. */
    @Synchronized
    fun updateUserInfo(info: UserInfoModel) {
        init()
        userInfo = info
        save()
    }

    /**
     * Takes over the editable fields of the profile-editing reply, the birthday as the login's
     * age, which the edit page shows.
     */
    @Synchronized
    fun updateUserInfoToEdit(info: MultInfoModel) {
        val user = getUserInfo() ?: return
        user.nickname = info.nickname
        user.avatar = info.avatar
        user.sign = info.sign
        user.sex = info.sex
        loginInfo?.age = info.age
        save()
    }

    @Synchronized
    fun updateUserAvatar(avatar: String) {
        val user = getUserInfo() ?: return
        user.avatar = avatar
        save()
    }

    @Synchronized
    fun onLogout() {
        loaded = true
        loginInfo = null
        userInfo = null
        prefs().edit().clear().apply()
    }

    fun getLoginInfo(): LoginModel? {
        init()
        return loginInfo
    }

    fun getUserInfo(): UserInfoModel? {
        init()
        return userInfo
    }

    fun getUserId(): Int {
        init()
        return loginInfo?.userid ?: 0
    }

    fun getUserIdtoString(): String = getUserId().toString()

    fun getToken(): String {
        init()
        return loginInfo?.token ?: ""
    }

    fun getUserName(): String {
        init()
        return userInfo?.nickname ?: ""
    }

    private fun save() {
        prefs().edit()
            .putString(KEY_LOGIN, gson.toJson(loginInfo))
            .putString(KEY_USER, gson.toJson(userInfo))
            .apply()
    }

    private fun prefs() = BaseApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
