package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtils {

    /**
     * 打开邮件应用，收件人和主题已填好
     */
    public static void sendEmail(Context context, String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * 打开拨号界面
     */
    public static void dialPhone(Context context, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            ActivityNavigator.startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }
}
