/*
 * Loads airport lists on the IO dispatcher and hands them to AirportResultListener on the main
 * thread. With taskType "init" it loads the viewed airports for productType, marks recent searches
 * and records whether the selected language has any cached airports. With "search" it runs two
 * fuzzy database queries for the keyword, merges them without repeated ids, sorts them by keyword
 * and highlights the matches. Any other taskType yields an empty list. start returns this so the
 * caller can keep the task and later call cancel.
 */
package com.lantavo.global.tasks

import com.lantavo.intlapp.utils.ListUtils
import com.lantavo.intlapp.utils.LogUtils
import airport.nearby.AirportSearchUtils
import airport.nearby.ViewedAirports
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.CommonAirportEntity
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageManager
import com.lantavo.global.db.DpDatabase

/**
 * 加载机场数据任务
 */
class AirportTask(private var productType: String?, private var taskType: String?, private var airportResultListener: AirportResultListener) {
    /**
     * Assigned only on the "init" path, so a search reports false, or the value left by an earlier
     * init on the same instance.
     */
    private var cacheAirportsEmpty: Boolean = false
    /**
     * Holds the job of the latest start, and cancel reaches only that one.
     */
    private var job: Job? = null

    companion object {
        private const val TAG = "AirportTask"
    }

    interface AirportResultListener {
        fun onAirportsLoaded(entities: List<AirportEntity>?, taskType: String?, cacheAirportsEmpty: Boolean)
    }

    fun cancel() {
        job?.cancel()
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun start(keyword: String?): AirportTask {
        // GlobalScope ties this work to no lifecycle, so it runs until it finishes or cancel is
        // called; the listener call after withContext runs on Main.
        job = GlobalScope.launch(Dispatchers.Main) {
            var airports: List<AirportEntity>? = null
            withContext(Dispatchers.IO) {
                // A thrown exception is only printed, and the listener is still called with
                // whatever airports held before the failure.
                try {
                    if ("init" == taskType) {
                        // 判断是否拥有数据
                        cacheAirportsEmpty =
                            ListUtils.isEmpty(DpDatabase.airportDao().queryAirports(LanguageManager.selectedLanguage, 1))
                        airports = ViewedAirports.loadViewedAirports(productType)
                        AirportSearchUtils.markRecentSearches(airports)
                    } else if ("search" == taskType) {
                        // A null or empty keyword leaves airports null, which reaches the listener
                        // as an empty list.
                        if (!keyword.isNullOrEmpty()) {
                            // 模糊搜索
                            val simpleFuzzyAirports: List<CommonAirportEntity>? =
                                DpDatabase.airportDao().searchSimple(LanguageManager.selectedLanguage, keyword)
                            val fullFuzzyAirports: List<CommonAirportEntity>? =
                                DpDatabase.airportDao().search(LanguageManager.selectedLanguage, keyword)
                            airports = mergeFuzzyAirports(simpleFuzzyAirports, fullFuzzyAirports, keyword)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            airportResultListener.onAirportsLoaded(airports ?: listOf(), taskType, cacheAirportsEmpty)
        }
        return this
    }

    private fun mergeFuzzyAirports(
        simpleFuzzyAirports: List<AirportEntity>?,
        fullFuzzyAirports: List<AirportEntity>?,
        keyword: String,
    ): List<AirportEntity>? {
        val executeAirports: List<AirportEntity>?
        when {
            // If the simple list is null, the full list is used alone even if it is also null; the
            // two lists are merged only when both are non-null.
            simpleFuzzyAirports == null -> {
                executeAirports = AirportSearchUtils.sortByKeyword(keyword, fullFuzzyAirports)
            }
            fullFuzzyAirports == null -> {
                executeAirports = AirportSearchUtils.sortByKeyword(keyword, simpleFuzzyAirports)
            }
            // 需要处理两个接口返回的重复机场
            else -> {
                val allAirports = mutableListOf<AirportEntity>()
                // Each simple airport removes at most one entry with the same id from the full
                // list, which is changed in place. For example, simple ids [1, 2] and full ids [2,
                // 3] combine to [1, 2, 3] before sorting, and the simple copy of 2 is the one
                // kept.
                for (simple in simpleFuzzyAirports) {
                    val iterator = fullFuzzyAirports.iterator() as MutableIterator<AirportEntity>
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (simple.id == next.id) {
                            iterator.remove()
                            LogUtils.d(TAG, "remove equals airport: $simple")
                            break
                        }
                    }
                }
                allAirports.addAll(simpleFuzzyAirports)
                allAirports.addAll(fullFuzzyAirports)
                executeAirports = AirportSearchUtils.sortByKeyword(keyword, allAirports)
            }
        }
        highlightKeyword(executeAirports, keyword)
        return executeAirports
    }

    private fun highlightKeyword(airports: List<AirportEntity>?, keyword: String): List<AirportEntity>? {
        airports?.forEach {
            AirportSearchUtils.highlightMatch(it, keyword)
        }
        return airports
    }
}
