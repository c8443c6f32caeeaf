package com.lantavo.en.activity.activity.voucher;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.storage.VoucherCache;
import com.lantavo.intlapp.utils.event.EventBusHelper;

/**
 * Voucher count and icon.
 */
public class VoucherIcons {

    private VoucherIcons() {
    }

    public interface CountCallback {
        void onCount(int count);
    }

    /**
     * The one voucher icon the app has; every voucher type shows it.
     */
    public static int getVoucherIcon(String voucherType) {
        return R.drawable.icon_snack_voucher;
    }

    /**
     * The user's number of vouchers: the sum over the voucher summary.
     */
    public static void queryVoucherCount(Context context, final CountCallback callback) {
        HttpClient.execute(new ApiRequest(ApiUrls.VOUCHER_SUMMARY), new ResponseCallback<String>(context, false) {
            @Override
            public void onSuccess(String body) {
                VoucherCache.setCount(body);
                callback.onCount(parseCount(body));
            }

            @Override
            public void onFailure(String message) {
                // the count stays as shown
            }

            @Override
            public void onNetworkError(String message) {
                // the count stays as shown
            }
        });
    }

    /**
     * Like queryVoucherCount; with notify the count is also posted as "msg_voucher_updated".
     */
    public static void refreshVoucherCount(Context context, final boolean notify, final CountCallback callback) {
        queryVoucherCount(context, count -> {
            callback.onCount(count);
            if (notify) {
                EventBusHelper.post("msg_voucher_updated", count);
            }
        });
    }

    /**
     * The number of vouchers in a voucher summary; 0 for none or null.
     */
    public static int parseCount(String body) {
        if (body == null) {
            return 0;
        }
        JSONObject json = JSON.parseObject(body);
        JSONArray list = json == null ? null : json.getJSONArray("list");
        int count = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject summary = list.getJSONObject(i);
                if (summary != null) {
                    count += summary.getIntValue("voucherNum");
                }
            }
        }
        return count;
    }
}
