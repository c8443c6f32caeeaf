/*
 * Debug dialog that switches the app's API environment at runtime. The user picks a preset config
 * or types a base URL, and onClick turns that choice into an EnvConfig. replaceDomainUrl then uses
 * reflection to rewrite every static String in ApiUrls that begins with the current BASE_URL. On
 * success the dialog clears login info, stores the config under env_config and restarts from
 * LoadingActivity. The presets stay null until initEnvConfigs runs, and a null config is reported
 * as a missing address.
 */
package com.lantavo.en.activity.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.LoadingActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import app.util.ActivityNavigator;
import app.util.ActivityTracker;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.PixelUtils;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.StringUtils;
import com.lantavo.intlapp.utils.ToastUtils;

import storage.KeyValueStore;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

/**
 * 调试用环境配置
 */
public class DialogDebug extends BaseDialogFragment implements View.OnClickListener {

    private EditText urlInput;
    /**
     * Presets built in initEnvConfigs; only their domainUrl drives the URL rewrite.
     */
    private EnvConfig devConfig, preprodConfig, prodConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_debug;
    }

    @Override
    protected void initData() {
        initEnvConfigs();
    }

    @Override
    protected void initListeners() {
        findView(R.id.test).setOnClickListener(this);
        findView(R.id.pre).setOnClickListener(this);
        findView(R.id.pro).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setCancelable(true);

        TextView tvEnvDesc = (TextView) findView(R.id.tv_current_env);
        tvEnvDesc.setText(buildEnvDescription());

        urlInput = (EditText) findView(R.id.urlInput);
        findView(R.id.tvConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Stays null when Confirm is pressed with empty input, or when a preset is not built yet;
        // either case shows the toast below.
        EnvConfig envConfig = null;
        switch (v.getId()) {
            case R.id.tvConfirm:
                if (!TextUtils.isEmpty(DensityUtils.getText(urlInput))) {
                    String text = DensityUtils.getText(urlInput);
                    // A typed URL gets empty payment and doc URLs, because replaceDomainUrl reads
                    // only domainUrl.
                    envConfig = new EnvConfig(text, "", "");
                }
                break;
            case R.id.test:
                envConfig = devConfig;
                break;
            case R.id.pre:
                envConfig = preprodConfig;
                break;
            case R.id.pro:
            // Any other id falls through to production.
            default:
                envConfig = prodConfig;
                break;
        }

        if (envConfig == null) {
            ToastUtils.show("请输入地址！");
            return;
        }

        // False when the target has the same environment code as the current BASE_URL, or when no
        // field matched before the loop ended or an exception stopped it.
        boolean success = replaceDomainUrl(envConfig);
        ToastUtils.show(success ? ("切换环境成功, " + buildEnvDescription()) : "已在当前环境，无须切换");
        if (success) {
            LoginUtils.clearLoginInfo();

            // EnvConfig is Serializable, which lets KeyValueStore keep it under env_config.
            KeyValueStore.put("env_config", envConfig);

            LogUtils.log("DialogDebug", "写入环境成功: " + envConfig);

            dismiss();
            // LoadingActivity is started before the tracker finishes the other activities, so one
            // activity remains afterwards.
            ActivityNavigator.startClass(context, LoadingActivity.class);
            ActivityTracker.getInstance().finishActivitiesExcept(LoadingActivity.class);
        }
    }

    private static boolean replaceDomainUrl(EnvConfig envConfig) {

        if (StringUtils.getEnvCode(ApiUrls.BASE_URL).equals(StringUtils.getEnvCode(envConfig.domainUrl))) {
            return false;
        }
        // The old base is captured once because BASE_URL is itself one of the rewritten fields,
        // and later fields must still be matched against the value from before the loop.
        String urlField = ApiUrls.BASE_URL;

        boolean isSuccess = false;
        try {
            Field[] declaredFields = ApiUrls.class.getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                // 必须为静态修饰符
                if (!Modifier.isStatic(field.getModifiers())) continue;
                // 以下是自己附加条件
                Object target = field.get(ApiUrls.class);
                if (!(target instanceof String)) continue;
                String rawValue = (String) target;
                // 以 ApiUrls.BASE_URL 开头的值
                if (!rawValue.startsWith(urlField)) continue;
                String replaceValue = rawValue.replaceFirst(urlField, envConfig.domainUrl);
                isSuccess = true;
                LogUtils.d("DialogDebug", "replace field : " + field.getName() + ", value = " + target);
                field.set(ApiUrls.class, replaceValue);
                LogUtils.d("DialogDebug", "current field: " + field.getName() + ", value = " + field.get(ApiUrls.class));
            }

            LogUtils.d("DialogDebug", "url : " + ApiUrls.BASE_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    @NotNull
    private StringBuilder buildEnvDescription() {
        // Maps the code rel, pre or dev to a label, shows any other code as a custom environment,
        // then appends the full current BASE_URL.
        String domain = StringUtils.getEnvCode(ApiUrls.BASE_URL);
        StringBuilder sb = new StringBuilder("当前环境: ");
        switch (domain) {
            default:
                sb.append("自定义环境");
                break;
            case "rel":
                sb.append("正式环境");
                break;
            case "pre":
                sb.append("预生产环境");
                break;
            case "dev":
                sb.append("测试环境");
                break;
        }
        sb.append("\nurl = ").append(ApiUrls.BASE_URL);
        return sb;
    }

    private void initEnvConfigs() {
        devConfig = new EnvConfig("https://api-dev.example/", "", "https://doc-dev.example/");
        preprodConfig = new EnvConfig("https://api-preprod.example/", "", "https://doc.example/");
        prodConfig = new EnvConfig("https://api.example/", "", "https://doc.example/");
    }

    public static void noOp() {
    }

    /**
     * Serializable so it can be stored under env_config; toString is what the success log prints.
     */
    static class EnvConfig implements Serializable {
        String domainUrl, paymentUrl;
        String docUrl;

        EnvConfig(String domainUrl, String paymentUrl, String docUrl) {
            this.domainUrl = domainUrl;
            this.paymentUrl = paymentUrl;
            this.docUrl = docUrl;
        }

        @NonNull
        @Override
        public String toString() {
            return "[ env config, domainUrl = " + domainUrl + ", paymentUrl = " + paymentUrl + ",docUrl = " + docUrl + " ]";
        }
    }

    @Override
    protected void initWindow(Window window) {
        super.initWindow(window);
        // Width is 85% of the screen, e.g. 918 px on a 1080 px screen, truncated by the int cast;
        // height wraps content.
        window.setLayout((int) (PixelUtils.getScreenWidth(context) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
