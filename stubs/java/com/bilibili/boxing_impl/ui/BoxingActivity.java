// Stand-in for Boxing's com.bilibili.boxing_impl.ui.BoxingActivity (bilibili media picker UI, not served by Maven Central).
package com.bilibili.boxing_impl.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the device's images (newest first), led by a camera tile when the config asks for
 * one. Picking an image, or taking a photo, ends the screen with RESULT_OK and the image as the
 * result that Boxing.getResult reads; going back ends it with RESULT_CANCELED.
 */
public class BoxingActivity extends Activity {

    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int COLUMNS = 3;
    private static final String STATE_CAMERA_URI = "cameraUri";

    private final List<ImageMedia> images = new ArrayList<>();
    private BoxingConfig config;
    private GridAdapter adapter;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (config.isNeedCamera() && position == 0) {
                takePhoto();
            } else {
                finishWith(images.get(position - (config.isNeedCamera() ? 1 : 0)));
            }
        });
        setContentView(grid);

        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the grid stays empty; the camera tile still works.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        images.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageMedia image = readImage(cursor);
                if (image != null) {
                    images.add(image);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static ImageMedia readImage(Cursor cursor) {
        String path = cursor.getString(1);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return new ImageMedia(cursor.getString(0), path, cursor.getLong(2));
    }

    private void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (cameraUri == null) {
                return;
            }
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAMERA);
        } catch (ActivityNotFoundException | SecurityException | UnsupportedOperationException e) {
            dropCameraUri();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        ImageMedia photo = null;
        if (resultCode == RESULT_OK) {
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
            try (Cursor cursor = getContentResolver().query(cameraUri, columns, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    photo = readImage(cursor);
                }
            }
        }
        if (photo != null && photo.getSize() > 0) {
            finishWith(photo);
        } else {
            dropCameraUri();
        }
    }

    private void dropCameraUri() {
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException ignored) {
                // the row was never written
            }
            cameraUri = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    private void finishWith(ImageMedia media) {
        ArrayList<BaseMedia> result = new ArrayList<>();
        result.add(media);
        setResult(RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, result));
        finish();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (config.isNeedCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView tile = (ImageView) convertView;
            if (tile == null) {
                tile = new ImageView(BoxingActivity.this);
                tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int side = parent.getWidth() / COLUMNS;
                tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        side > 0 ? side : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (config.isNeedCamera() && position == 0) {
                Glide.with(BoxingActivity.this).clear(tile);
                tile.setScaleType(ImageView.ScaleType.CENTER);
                tile.setImageResource(config.getCameraRes());
            } else {
                String path = images.get(position - (config.isNeedCamera() ? 1 : 0)).getPath();
                tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(BoxingActivity.this).load(new File(path))
                        .placeholder(config.getMediaPlaceHolderRes()).into(tile);
            }
            return tile;
        }
    }
}
