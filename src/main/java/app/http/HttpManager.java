/*
 * Static holder for the app-wide configuration provider, which init stores together with the same
 * object as the Context when the provider is one. RequestBuilder and OkHttpRequest read the
 * provider for default interceptors and the header provider, so init must run before the first
 * request is built.
 */
package app.http;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.example.dpnetword.callback.HttpCallBack;

import java.util.LinkedList;

import net.melsatia.RequestHeaderProvider;
import okhttp3.Interceptor;

public class HttpManager {

    public static void init(ConfigProvider provider) {
        HttpManager.provider = provider;
        if (provider instanceof Context) {
            HttpManager.context = (Context) provider;
        }
    }

    public static Context context;

    public static ConfigProvider provider;

    public interface ConfigProvider {

        @NonNull
        HttpCallBack.TypedCallBack<?> getDefaultCallback();

        SparseArray<LinkedList<Interceptor>> getInterceptors();

        RequestHeaderProvider getCertProvider();
    }
}
