/*
 * Keeps a per-agent, per-language offline data package on disk and serves airport and product JSON
 * from it. fetchPacketInfo asks the server for package info, saves the agent id, and starts a zip
 * download when no extracted package exists or the stored info differs from the server's. The
 * download callback unzips on a worker thread into the agent directory, stores the info under a
 * key built from the agent id, and deletes the zip. The read methods build paths from the current
 * agent id and selected language, so they only find files extracted for that same pair.
 * retrieveAirports parses the airport file, groups entries by product code, seeds the database
 * once, and hands the chosen list to a listener on the main thread.
 */
package app.support

import airport.nearby.MembershipRepository
import android.content.Context
import android.text.TextUtils
import com.lantavo.global.db.DpDatabase
import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams
import json.JsonUtils
import com.lantavo.intlapp.utils.LogUtils
import storage.KeyValueStore
import app.storage.StoragePaths
import com.lantavo.intlapp.utils.ListUtils
import app.util.FileUtils
import app.util.ThreadUtils
import app.util.ZipUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.CommonAirportEntity
import com.lantavo.global.net.entity.OfflinePacketEntity
import com.lantavo.intlapp.utils.NetWorkUtils
import com.example.dpnetword.callback.HttpDownloadCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import com.google.android.gms.common.util.CollectionUtils
import language.LanguageManager
import net.melsatia.HttpLogger
import offlinecache.AirportListLoader
import java.io.File

object OfflinePacketManager {

    /**
     * Handle of the latest zip download; it is passed to HttpLogger.cancelRequest before a new
     * download replaces it.
     */
    private var downloadRequest: Cancelable? = null
    /**
     * Handle of the latest info request; it is handled the same way as downloadRequest.
     */
    private var infoRequest: Cancelable? = null

    /**
     * 获取离线包信息，按需要拉取离线包
     */
    @JvmStatic
    fun fetchPacketInfo(context: Context?) {
        // Without a connection nothing is requested and no download starts.
        if (NetWorkUtils.isNetworkConnected(context)) {

            HttpLogger.cancelRequest(infoRequest, "OfflinePacketManager")

            context?.let {
                val params = RequestParams("https://api.example/globalapp/offlinePack/info")
                infoRequest = HttpUtils.get(
                    params,
                    object : GlobalHttpCallback<BaseResponseEntity<OfflinePacketEntity>>(it.applicationContext, false) {
                        override fun onSuccess(body: BaseResponseEntity<OfflinePacketEntity>?) {
                            // A null body or result ends the callback without a download.
                            val data = body?.result ?: return
                            //保存agentId
                            MembershipRepository.saveAgentId(data.agentId)
                            // isPacketChanged returns false when no info is stored, so this branch
                            // is the one that covers a first install.
                            if (!hasExtractedPacket()) {
                                //本地没有保存离线包文件
                                LogUtils.debug("本地不存在离线包，开始下载:$data")
                                downloadPacket(data, context)
                            } else if (isPacketChanged(data)) {
                                //离线包变动
                                LogUtils.debug(
                                    "离线包变动，开始下载，local=%s,server=%s",
                                    loadPacketInfo(),
                                    data
                                )
                                downloadPacket(data, context)
                            } else {
                                //无变化，不需要下载
                                LogUtils.debug("离线包无变化")
                            }
                        }

                    }
                )
            }
        }

    }

    private fun getAgentDir(agentId: String): String {
        // The root is joined directly to the agent id, so the root supplies any separator; agent
        // "A1" with language "en" gives root + "A1/en".
        return StoragePaths.offlinePacketRoot() + agentId + "/" + LanguageManager.selectedLanguage
    }

    /**
     * 根据机场代码读取对应的产品列表
     *
     * @param productType 产品类型
     * @param code        机场code
     * @return json内容
     */
    fun readProductListFile(code: String?, productType: String?): String? {
        var name: String? = null
        // For an unmatched type, name stays null and the formatted file name starts with "null".
        when (productType) {
            "1" -> name = "lounge-list"
            "2" -> name = "dining-list"
            "3" -> name = "spa-list"
            else -> Unit
        }
        val dirPath = getAgentDir(MembershipRepository.agentId)
        // Type "2", code "ABC" and language "en" give "dining-list-ABC-en.json".
        val fileName = String.format("%s-%s-%s.json", name, code, LanguageManager.selectedLanguage)
        val file = File(dirPath, fileName)
        LogUtils.debug("读取机场{$code}产品列表文件:$file")
        return FileUtils.readString(file)
    }


    /**
     * 读取离线文件
     *
     * @param code        机场CODE
     * @param productType 产品类型
     */
    fun readOfflineFile(code: String?, productType: String): String? {
        var type: String? = null
        when (productType) {
            "1" -> type = "lounge"
            "2" -> type = "dining"
            "3" -> type = "spa"
            else -> Unit
        }
        // An unmatched type returns null without touching the disk.
        if (!TextUtils.isEmpty(type)) {
            val dirPath = getAgentDir(MembershipRepository.agentId)
            val fileName = String.format("%s-%s-%s.json", type, code, LanguageManager.selectedLanguage)
            val file = File(dirPath, fileName)
            LogUtils.debug("读取离线文件，文件名=%s", file)
            return FileUtils.readString(file)
        }
        return null
    }

    /**
     * 获取机场列表
     */
    fun retrieveAirports(productType: String?, listener: AirportListLoader.AirportListListener?) {
        // If the file is missing or empty, every list stays empty and the listener is still called
        // with an empty list.
        val json = readLocalAirportList()

        val allAirports = ArrayList<AirportEntity>()
        val loungeAirports = ArrayList<AirportEntity>()
        val dinningAirports = ArrayList<AirportEntity>()
        val spaAirports = ArrayList<AirportEntity>()

        if (!TextUtils.isEmpty(json)) {

            val airports = JsonUtils.parseObject<List<AirportEntity>>(json, AirportListType().type)

            val isEmpty = CollectionUtils.isEmpty(airports)
            if (!isEmpty) {
                LogUtils.debug("机场列表离线数据不为空，开始插入")
                // Every airport goes into allAirports, and it can also land in several product
                // lists; supportProducts ["1","3"] puts it in the lounge and spa lists.
                for (airportEntity in airports!!) {
                    val products = airportEntity.supportProducts
                    allAirports.add(airportEntity)
                    if (products == null || CollectionUtils.isEmpty(products)) continue
                    if (products.contains("1")) loungeAirports.add(airportEntity)
                    if (products.contains("2")) dinningAirports.add(airportEntity)
                    if (products.contains("3")) spaAirports.add(airportEntity)
                }
                //往数据库插入公共机场
                insertCommonAirports(allAirports)
            } else {
                LogUtils.debug("机场列表离线数据为空")
            }


        }
        // Parsing and the database insert run on the calling thread, and only the listener call is
        // posted to the main thread.
        ThreadUtils.runOnMainThread {
            notifyAirports(productType, listener, allAirports, loungeAirports, dinningAirports, spaAirports)
        }
    }

    private fun notifyAirports(
        productType: String?, listener: AirportListLoader.AirportListListener?,
        allAirports: ArrayList<AirportEntity>, loungeAirports: ArrayList<AirportEntity>,
        dinningAirports: ArrayList<AirportEntity>, spaAirports: ArrayList<AirportEntity>
    ) {

        // "0" selects every airport; any value other than "0"–"3" produces no callback at all.
        when (productType) {
            "0" -> {
                //公共机场
                listener?.onAirports(allAirports)
            }
            "1" -> {
                //贵宾厅
                listener?.onAirports(loungeAirports)
            }
            "2" -> {
                //就餐
                listener?.onAirports(dinningAirports)
            }
            "3" -> {
                //SPA
                listener?.onAirports(spaAirports)
            }
            else -> {
            }
        }
    }

    /**
     * 往数据库插入公共机场
     */
    private fun insertCommonAirports(allAirports: ArrayList<AirportEntity>) {
        if (ListUtils.isEmpty(allAirports)) return

        try {
            val manager = DpDatabase
            // The table is seeded only when this query returns no rows, so a later package update
            // does not refresh the stored airports.
            val airports = manager.airportDao().queryAirports(LanguageManager.selectedLanguage, 1)
            if (ListUtils.isEmpty(airports)) {
                // The conversion works by serializing to JSON and parsing back, so fields carry
                // over by matching JSON names.
                val commonAirports = JsonUtils.parseObject<List<CommonAirportEntity>>(
                    JSON.toJSONString(allAirports),
                    CommonAirportListType().type
                )
                manager.airportDao().insertAirports(commonAirports)
                LogUtils.info("机场列表为空，插入普通机场:" + allAirports.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 读取本地机场列表文件
     *
     * @return json内容
     */
    private fun readLocalAirportList(): String? {
        val dirPath = getAgentDir(MembershipRepository.agentId)
        val fileName = String.format("airport-%s.json", LanguageManager.selectedLanguage)
        val airportFile = File(dirPath, fileName)
        LogUtils.debug("读取机场列表文件:$airportFile")
        return FileUtils.readString(airportFile)
    }

    /**
     * 离线包是否发生变动
     */
    private fun isPacketChanged(newInfo: OfflinePacketEntity?): Boolean {
        val localInfo = loadPacketInfo()
        // The comparison uses the entity's equals, so any difference between stored and server
        // info counts as a change.
        return localInfo != null && localInfo != newInfo
    }

    /**
     * 存储离线包信息
     */
    private fun savePacketInfo(info: OfflinePacketEntity) {
        // The key comes from the entity's own agentId, while loadPacketInfo builds its key from
        // MembershipRepository.agentId; a lookup only finds this record when the two match.
        val packetInfoKey = getPacketInfoKey(info.agentId)
        KeyValueStore.putObject(packetInfoKey, info)
    }

    /**
     * 离线包信息的存储key
     */
    private fun getPacketInfoKey(agentId: String): String {
        // Agent "A1" gives "offline-packet-info-A1".
        return String.format("offline-packet-info-%s", agentId)
    }

    private fun getPacketZipName(agentId: String): String {
        // Agent "A1" with language "en" gives "offline-package-A1-en"; a language change gives a
        // different zip name.
        return String.format("offline-package-%s-%s", agentId, LanguageManager.selectedLanguage)
    }

    /**
     * The zip sits directly under the root, outside the agent directory, so deleting that
     * directory before unzipping does not remove the zip.
     */
    private fun getPacketZipFile(agentId: String): File {
        val dir = StoragePaths.offlinePacketRoot()
        return File(dir, getPacketZipName(agentId) + ".zip")
    }

    /**
     * 加载保存的离线包信息
     */
    private fun loadPacketInfo(): OfflinePacketEntity? {
        return KeyValueStore.getObject(
            getPacketInfoKey(
                MembershipRepository.agentId
            ), OfflinePacketEntity::class.java
        )
    }

    /**
     * 下载离线包
     */
    private fun downloadPacket(offlinePacketEntity: OfflinePacketEntity, context: Context) {
        // No download is attempted and nothing is retried here.
        if (TextUtils.isEmpty(offlinePacketEntity.path)) {
            LogUtils.error("下载地址为空，无法进行下载")
            return
        }

        HttpLogger.cancelRequest(downloadRequest, "OfflinePacketManager")

        val params = RequestParams(offlinePacketEntity.path)

        // A new download for the same agent and language targets the same zip path.
        val zipFile = getPacketZipFile(offlinePacketEntity.agentId)
        downloadRequest = HttpUtils.download(
            params, false, zipFile,
            PacketDownloadCallback(
                offlinePacketEntity, context.applicationContext
            )
        )
    }

    /**
     * 是否存在解压包
     */
    private fun hasExtractedPacket(): Boolean {
        // Both stored info and a non-empty directory for the current language are needed; a
        // language with no extracted directory reports false and triggers a download.
        val packetInfo = loadPacketInfo()
        packetInfo?.let {
            val dir = File(getAgentDir(it.agentId))
            if (dir.exists() && dir.isDirectory) {
                LogUtils.debug("文件夹存在,file=" + dir.absolutePath)
                val files = dir.list()
                if (files != null && files.isNotEmpty()) {
                    LogUtils.debug("文件夹不为空，文件数量" + files.size)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 移除下载的zip包
     */
    private fun removeZipFile(agentId: String) {
        val file = getPacketZipFile(agentId)
        LogUtils.info("清除zip文件，offlinePacketDownloadFile exist:" + file.exists())
        FileUtils.deleteFile(file)
    }

    private class PacketDownloadCallback(
        private val entity: OfflinePacketEntity,
        context: Context
    ) : HttpDownloadCallBack(context, false) {

        /**
         * A null file is ignored; extraction is submitted as a background task so unzipping runs
         * off the callback thread.
         */
        override fun onSuccess(file: File?) {

            file?.let {
                ThreadUtils.submitTask(
                    Runnable { extractPacket(entity, it) }
                )
            }
        }

        private fun extractPacket(offlinePacketEntity: OfflinePacketEntity, zipFile: File) {
            try {
                //先删除之前的包
                val file = File(getAgentDir(offlinePacketEntity.agentId))
                if (file.exists()) {
                    LogUtils.info("删除之前的离线包")
                    FileUtils.deleteFile(file)
                }
                ZipUtils.unzip(zipFile, file)
                // The info is saved only if unzip did not throw, so a failed extraction leaves the
                // previously stored info, or none.
                savePacketInfo(offlinePacketEntity)
                // This check reads the info that was just saved, so it only tests whether the
                // directory now has any entries.
                if (hasExtractedPacket()) {
                    LogUtils.info("离线包文件解压成功")
                } else {
                    LogUtils.error("离线包文件解压失败！")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.error("离线包文件解压失败！")
            } finally {
                //解压完成，移除zip包
                removeZipFile(offlinePacketEntity.agentId)
            }
        }

    }


    /**
     * These subclasses keep the generic list type for parsing at runtime, which a plain class
     * literal would lose.
     */
    private class AirportListType : TypeReference<List<AirportEntity>>()

    private class CommonAirportListType : TypeReference<List<CommonAirportEntity>>()
}
