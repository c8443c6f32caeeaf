package app.glide.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.s_2;

import java.security.MessageDigest;

import transform.ResourceTransform;

public final class IdentityTransformation<T> implements ResourceTransform<T> {
    /**
     * One shared instance serves every T because transform never touches the resource type.
     */
    private static final ResourceTransform<?> INSTANCE = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        // The unchecked cast holds since the class keeps no T-typed state.
        return (IdentityTransformation<T>) INSTANCE;
    }

    private IdentityTransformation() {}

    @NonNull
    @Override
    public s_2<T> transform(
            @NonNull Context context,
            @NonNull s_2<T> resource,
            int outWidth,
            int outHeight) {
        // Returns the same resource unchanged, ignoring the requested size.
        return resource;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing
    }
}
