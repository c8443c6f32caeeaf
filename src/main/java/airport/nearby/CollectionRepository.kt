/*
 * Wraps the three server calls that add, delete and list a user's collection records, and hands
 * each outcome to a small listener interface. The add and delete calls post the record code as a
 * JSON field, while the list call is a plain GET with no parameters. Each request uses a
 * GlobalHttpCallback created with the caller's context and `true`. Its error hook notifies the
 * listener and then returns false.
 */
package airport.nearby

import android.content.Context
import app.http.HttpUtils
import app.http.RequestParams
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.ProductEntity
import com.example.dpnetword.entity.BaseResponseEntity

object CollectionRepository {

    /**
     * Outcome of an add or delete; onFailure carries no error detail, so callers cannot tell why a
     * call failed.
     */
    interface CollectionActionListener {
        fun onSuccess()

        fun onFailure()
    }


    interface CollectionListListener {

        /**
         * The list is null whenever the response or its result field is null, so callers must
         * handle null separately from an empty list.
         */
        fun onSuccess(list: List<ProductEntity>?)

        fun onFailure(entity: ErrorEntity?)
    }


    fun addCollection(context: Context, code: String?, callback: CollectionActionListener) {
        val params = RequestParams("https://api.example/globalapp/collection/addCollectionRecord")
        params.putJson("code", code)
        HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<*>?>(context, true) {
            override fun onSuccess(result: BaseResponseEntity<*>?) {
                callback.onSuccess()
            }

            // Reports the failure to the caller and returns false in every case; add and delete
            // share this exact pattern.
            override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<*>?): Boolean {
                callback.onFailure()
                return false
            }
        })
    }


    fun deleteCollection(context: Context, code: String?, callback: CollectionActionListener) {
        val params = RequestParams("https://api.example/globalapp/collection/deleteCollectionRecord")
        params.putJson("code", code)
        HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<*>?>(context, true) {
            override fun onSuccess(result: BaseResponseEntity<*>?) {
                callback.onSuccess()
            }

            override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<*>?): Boolean {
                callback.onFailure()
                return false
            }
        })
    }


    fun loadCollectionList(context: Context, callback: CollectionListListener) {
        val params = RequestParams("https://api.example/globalapp/collection/getList")
        HttpUtils.get(params, object : GlobalHttpCallback<BaseResponseEntity<List<ProductEntity>>?>(context, true) {
            override fun onSuccess(result: BaseResponseEntity<List<ProductEntity>>?) {
                callback.onSuccess(result?.result)
            }

            // Unlike add and delete, the list failure passes the ErrorEntity through, which may
            // itself be null.
            override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<List<ProductEntity>>?): Boolean {
                callback.onFailure(entity)
                return false
            }
        })
    }
}
