/*
 * Shows an inflated empty-state layout with a title and a description, both filled in once when
 * the view is built.
 */
package com.lantavo.global.ui

import language.LanguageManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantavo.en.activity.R

class EmptyView(
    context: Context, title: String?, description: String?
) : ConstraintLayout(context) {

    constructor(context: Context) : this(context, null, null)

    private var title: String? = null

    private var description: String? = null

    private var titleView: TextView? = null

    private var descriptionView: TextView? = null

    /**
     * View缓存
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * This block runs after the property initializers above, so the constructor values are not
     * reset to null before bindViews reads them.
     */
    init {
        this.title = title
        this.description = description
        bindViews()
    }

    private fun bindViews() {
        inflate(context, R.layout.layout_emptyview, this)
        titleView = findViewById(R.id.tv_emptyview_title)
        descriptionView = findViewById(R.id.tv_emptyview_des)
        // A null title falls back to the no_results_found language string, and a null description
        // falls back to empty text; the one-argument constructor triggers both.
        titleView?.text = title ?: LanguageManager.getLangString("no_results_found")
        descriptionView?.text = description ?: ""
    }

}
