/*
 * Loads country phone codes on the IO dispatcher and hands them to PhoneCodeListener on the main
 * thread. mTaskType picks the query: "init" loads all codes for the selected language, "telabbr"
 * looks up mKey as a telabbr, and any other value searches by mKey. Entries without a name or
 * telabbr are dropped, and only "init" also builds an index of first letters.
 */
package com.lantavo.global.tasks

import com.lantavo.global.net.entity.CountryPhoneEntity
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageManager
import com.lantavo.global.db.DpDatabase

/**
 * 加载国家码数据任务
 */
class CountryCodeTask(private val mTaskType: String, private val mKey: String?, private val mOnPhoneCodeListener: PhoneCodeListener?) {
    interface PhoneCodeListener {
        fun onPhoneCodesLoaded(taskType: String?, countryPhoneItems: List<CountryPhoneEntity>?, letters: List<String>?)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class TaskType

    companion object

    private var job: Job? = null

    fun cancel() {
        job?.cancel()
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun start(): CountryCodeTask {
        // The listener is nullable; when it is null, the loaded results are not delivered
        // anywhere.
        job = GlobalScope.launch(Dispatchers.Main) {
            val filterCountryPhoneItems = ArrayList<CountryPhoneEntity>()
            var letters: ArrayList<String>? = null
            withContext(Dispatchers.IO) {
                var countryPhoneItems: List<CountryPhoneEntity>? = null
                // A failed query leaves countryPhoneItems null, so the listener gets an empty list
                // rather than null.
                try {
                    countryPhoneItems = if ("init" == mTaskType) {
                        DpDatabase.countryDao().getCountryCodes(LanguageManager.selectedLanguage)
                    } else if ("telabbr" == mTaskType) {
                        DpDatabase.countryDao().searchByTelabbr(LanguageManager.selectedLanguage, mKey)
                    } else {
                        DpDatabase.countryDao().searchCountryCodes(LanguageManager.selectedLanguage, mKey)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                countryPhoneItems?.forEach {
                    if (it.name != null && it.telabbr != null) {
                        filterCountryPhoneItems.add(it)
                    }
                }
                // letters keeps each non-empty firstWord once, in order of first appearance, so
                // first words A, A, B give [A, B]. Other task types, or having no usable entries,
                // leave it null.
                if ("init" == mTaskType && filterCountryPhoneItems.isNotEmpty()) {
                    letters = ArrayList()
                    filterCountryPhoneItems.forEach {
                        val firstWord = it.firstWord
                        if (!firstWord.isNullOrEmpty() && letters?.contains(firstWord) == false) {
                            letters?.add(firstWord)
                        }
                    }
                }
            }
            mOnPhoneCodeListener?.onPhoneCodesLoaded(mTaskType, filterCountryPhoneItems, letters)
        }
        return this
    }
}
