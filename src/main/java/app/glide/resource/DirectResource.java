/*
 * Glide Resource that wraps an existing object as is. It reports a size of 1 and does nothing on
 * recycle.
 */
package app.glide.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

public class DirectResource<T> implements Resource<T> {

    protected final T data;

    public DirectResource(@NonNull T data) {
        // A null argument throws NullPointerException here, so get never returns null.
        this.data = Objects.requireNonNull(data);
    }

    @NonNull
    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // do nothing.
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // The object's runtime class is returned, which may be a subclass of the declared T.
        return (Class<T>) data.getClass();
    }
}
