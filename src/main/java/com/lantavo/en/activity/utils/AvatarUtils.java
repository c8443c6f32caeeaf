package com.lantavo.en.activity.utils;

import android.content.Context;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.DragonImageEntity;

/**
 * Loads the pictures of the user's card issuer (coupon logo, card logo...) and the user's own
 * picture, all given by DRAGON_IMAGE. The callbacks run only on success.
 */
public class AvatarUtils {

    public static void getDragonImage(Context context, final AvatarCallback callback) {
        ApiRequest request = new ApiRequest(ApiUrls.DRAGON_IMAGE);
        HttpClient.execute(request, new ResponseCallback<DragonImageEntity>(context, false) {
            @Override
            public void onSuccess(DragonImageEntity entity) {
                if (entity != null) {
                    callback.onImageLoaded(entity);
                }
            }
        });
    }

    public static void loadUserLogo(Context context, final Callback callback) {
        getDragonImage(context, new AvatarCallback() {
            @Override
            public void onImageLoaded(DragonImageEntity entity) {
                callback.onResult(entity);
            }
        });
    }

    public interface AvatarCallback {
        void onImageLoaded(DragonImageEntity imageEntity);
    }

    public interface Callback {
        void onResult(DragonImageEntity imageEntity);
    }
}
