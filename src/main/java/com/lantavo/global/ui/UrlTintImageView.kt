package com.lantavo.global.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.bilibili.magicasakura.widgets.TintImageView

class UrlTintImageView : TintImageView {

    var url: String? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The parent's tint() runs only when url is null or empty. Once url is set, it is skipped.
     */
    override fun tint() {
        if (TextUtils.isEmpty(url)) {
            // 仅在未设置 url 时交给父类处理
            super.tint()
        }
    }
}
