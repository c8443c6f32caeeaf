/*
 * Declares the contract for a title-bar supplier. The supplier reports one of the TitleBarStyle
 * codes, binds to the ConstraintLayout that holds the bar, and reports whether the bar is visible.
 */
package com.lantavo.global.ui.titlebar

import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout

interface TitleBarProvider {
    /**
     * 标题栏样式类型 [TitleBarStyle]
     *
     * @return 标题栏样式类型
     */
    fun getStyle(): Int

    /**
     * 对标题栏布局的绑定
     *
     * @param constraintTitle
     */
    fun bindConstraintLayout(constraintTitle: ConstraintLayout?)

    fun isVisible(): Boolean

    /**
     * Lists six consecutive constants, 0x2DB through 0x2E0, so lint flags a getStyle that returns
     * any other int.
     */
    @IntDef(
        value = [TitleBarStyle.STYLE_SIGNUP,
            TitleBarStyle.STYLE_TITLE,
            TitleBarStyle.STYLE_BACK,
            TitleBarStyle.STYLE_LOGO_BACK,
            TitleBarStyle.STYLE_LOGO,
            TitleBarStyle.STYLE_NONE]
    )
    /**
     * SOURCE retention keeps the annotation out of the compiled classes, so no check happens at
     * runtime; only the constants remain usable.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class TitleBarStyle {
        companion object {

            /**
             * signup 样式
             */
            const val STYLE_SIGNUP = 0x2DB

            /**
             * 标题 样式
             */
            const val STYLE_TITLE = 0x2DC

            /**
             * 返回 样式
             */
            const val STYLE_BACK = 0x2DD

            /**
             * logo + 返回 样式
             */
            const val STYLE_LOGO_BACK = 0x2DE

            /**
             * logo  样式
             */
            const val STYLE_LOGO = 0x2DF

            /**
             * 隐藏 样式
             */
            const val STYLE_NONE = 0x2E0
        }
    }

}
