/*
 * Logs the user out to the login screen after more than 15 minutes since the last pause. The pause
 * start is held in the companion, so every instance shares it.
 */
package com.lantavo.global.utils

import android.content.Context
import android.os.SystemClock

import com.lantavo.intlapp.utils.LogUtils

/**
 * 用于在需要退出登录后返回登录界面
 */
class LogoutCountDownTimer {
    private var context: Context?

    constructor(context: Context) {
        this.context = context
    }

    companion object {
        private var pauseStartTime: Long = 0
    }

    // 记录暂停开始时间
    fun markPaused() {
        pauseStartTime = SystemClock.elapsedRealtime()
    }

    // 检查暂停时长是否超时
    fun checkSessionTimeout() {
        // If no pause was ever marked, the start is set to now, so this first check measures zero.
        if (pauseStartTime == 0L) {
            pauseStartTime = SystemClock.elapsedRealtime()
        }

        val timeInBackground = SystemClock.elapsedRealtime() - pauseStartTime
        LogUtils.info("pauseTime:$timeInBackground")
        //如果超过15分钟则返回登录界面
        if (timeInBackground > 900000L && LoginUtils.isLogin()) {
            // Nothing resets the pause start here, so later checks still measure from the last
            // markPaused.
            context?.let { LoginUtils.toLogin(it, "session_expired") }
        }
    }
}
