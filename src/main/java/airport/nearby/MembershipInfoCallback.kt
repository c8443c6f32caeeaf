/*
 * Handles the membership-info response in one of two modes. With no MembershipCallback it stores
 * the returned membership in MembershipRepository, where null clears it. With a callback it only
 * hands the membership over and stores nothing.
 */
package airport.nearby

import android.content.Context
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.MembershipEntity
import com.example.dpnetword.entity.BaseResponseEntity
import offlinecache.OfflineCacheStore

/**
 * 获取会员信息
 */
class MembershipInfoCallback(
    context: Context?,
    private val callback: MembershipRepository.MembershipCallback?
) : GlobalHttpCallback<BaseResponseEntity<MembershipEntity?>?>(context, false) {

    override fun onSuccess(result: BaseResponseEntity<MembershipEntity?>?) {
        val membershipEntity = result?.result
        if (callback == null) {
            MembershipRepository.saveMembership(membershipEntity)
        } else {
            callback.onMembershipLoaded(membershipEntity)
        }
    }

    override fun shouldHandleError(error: ErrorEntity?, response: BaseResponseEntity<MembershipEntity?>?): Boolean {
        // 30010 时清空已缓存的会员数据
        if (error?.errCode == "30010") {
            // Both the offline response cache and the key-value copy are cleared, whether or not a
            // callback exists.
            OfflineCacheStore.saveMembership(null)
            MembershipRepository.saveMembership(null)
        }
        // Without a callback this returns false and never consults the base class.
        return if (callback != null) {
            callback.onMembershipError(error, response)
            super.shouldHandleError(error, response)
        } else false
    }

}
