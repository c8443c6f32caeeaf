/*
 * Routes a URL either to another app through an Intent or back to the caller: true means it was
 * handled here, false means the caller should load it.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

import com.lantavo.intlapp.utils.LogUtils;

public class SchemeUtils {

    public static boolean handleUrl(Activity activity, String url) {
        //处理intent协议
        if (url.startsWith("intent://")) {
            LogUtils.info("处理Intent协议-->" + url);
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory( "android.intent.category.BROWSABLE" );
                intent.setComponent( null );
                intent.setSelector( null );
                if (activity.getPackageManager().queryIntentActivities( intent, 0 ).size() > 0) {
                    activity.startActivityIfNeeded( intent, -1 );
                }
                return true;
            } catch (URISyntaxException e) {
                // 解析失败时继续按自定义scheme处理
                e.printStackTrace();
            }
        }
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("yy://")) {
            return false;
        } else {
            LogUtils.info("处理自定义scheme-->" + url);
            try {
                if(url.startsWith("mailto:")){
                    //处理发送邮件功能
                    IntentUtils.sendEmail(activity, url.split(":")[1], "");
                }else{
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url));
                    intent.addCategory( Intent.CATEGORY_BROWSABLE );
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                    activity.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * @return true，表示为自定义scheme协议
     */
    public static boolean isYyScheme(String url) {
        // Throws on a null url, as handleUrl does.
        return url.startsWith("yy://");
    }
}
