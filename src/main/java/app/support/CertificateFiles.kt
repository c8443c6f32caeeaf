/*
 * Supplies the certificate files used for HTTPS requests to the app's own API host.
 * installCertificates copies the named .cer assets into the internal files directory.
 * getSslConfigForUrl later reads files with the same names from that directory and passes them,
 * together with the URL, to ErrorMessages.create. URLs outside the host prefix get null.
 */
package app.support

import android.content.Context
import android.text.TextUtils
import app.http.RequestParams
import app.util.FileUtils
import app.util.OwnerFileUtils
import com.lantavo.global.GlobalApp
import com.lantavo.intlapp.utils.ErrorMessages
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

object CertificateFiles {
    /**
     * This is a getter, so each access builds a new list and callers never share or change one
     * instance.
     */
    private val cerFileNames: ArrayList<String>
        get() = arrayListOf(
            "dp2024.cer",
            "dp2024_pro.cer"
        )

    /**
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun getCerFiles(): ArrayList<File> {
        val fileNames = cerFileNames
        val files = ArrayList<File>()
        // The files keep the order of cerFileNames, and the first IOException aborts the whole
        // list.
        for (fileName in fileNames) {
            files.add(getCerFile(fileName))
        }
        return files
    }

    /**
     * 按请求地址获取证书配置。
     *
     * @return RequestResult
     */
    @JvmStatic
    fun getSslConfigForRequest(requestParams: RequestParams): ErrorMessages.RequestResult? {
        val params = requestParams.url
        return getSslConfigForUrl(params)
    }

    /**
     * @param url 请求地址
     */
    @JvmStatic
    fun getSslConfigForUrl(url: String): ErrorMessages.RequestResult? {
        // Null is returned both for an untrusted URL and when reading the files throws, so callers
        // cannot tell the two cases apart.
        if (isTrustedUrl(url)) {
            try {
                val list = getCerFiles()
                return ErrorMessages.create(url, list)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 复制证书文件(*.cer)到内部存储的 files 目录
     */
    @JvmStatic
    fun installCertificates(context: Context) {
        FileUtils.copyAssets(context, context.filesDir.path, cerFileNames)
    }

    private fun isTrustedUrl(url: String): Boolean {
        // An empty string returns false before the prefix test runs.
        return !TextUtils.isEmpty(url) && url.startsWith("https://api.service.example")
    }

    /**
     * 读取本地证书文件
     *
     * @throws IOException
     */
    @Throws(IOException::class)
    fun getCerFile(fileName: String): File {
        // Uses the application singleton instead of a passed context, and throws if that instance
        // is not set yet.
        val context = GlobalApp.getInstance()!!
        return OwnerFileUtils.newOwnerFile(context.filesDir.path, fileName)
    }
}
