/*
 * Glide Transformation that returns the resource unchanged and adds nothing to the disk cache key.
 * One shared instance serves every type parameter.
 */
package app.glide.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {
    /**
     * The class holds no state and transform never looks at T, so this single instance can be cast
     * to any type.
     */
    private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    private IdentityTransformation() {}

    @NonNull
    @Override
    public Resource<T> transform(
            @NonNull Context context,
            @NonNull Resource<T> resource,
            int outWidth,
            int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing
    }
}
