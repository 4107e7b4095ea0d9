/*
 * Stand-in for the image picker com.yuyh.library.imgsel, which no package registry serves.
 * A plain screen of the device's pictures to pick one from; no camera entry (the app asks for none).
 */
package com.yuyh.library.imgsel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Lists the device's pictures; picking one returns RESULT_OK with its path in the "result" list. */
public class ImgSelActivity extends Activity {
    public static final String INTENT_RESULT = "result";

    /** The config holds the caller's loader, so it is handed over in memory. */
    private static ImgSelConfig sConfig;

    private ImgSelConfig mConfig;
    private final ArrayList<String> mPaths = new ArrayList<>();
    private BaseAdapter mAdapter;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        sConfig = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = sConfig;
        if (mConfig == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(mConfig.statusBarColor);
        }
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(mConfig.titleBgColor);
        ImageView back = new ImageView(this);
        back.setImageResource(mConfig.backResId);
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText(mConfig.title);
        title.setTextColor(mConfig.titleColor);
        title.setTextSize(18);
        bar.addView(back);
        bar.addView(title);

        TextView all = new TextView(this);
        all.setText(mConfig.allImagesText);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            public int getCount() { return mPaths.size(); }

            public Object getItem(int i) { return mPaths.get(i); }

            public long getItemId(int i) { return i; }

            public View getView(int i, View view, ViewGroup parent) {
                ImageView image = view == null ? new ImageView(ImgSelActivity.this) : (ImageView) view;
                int side = parent.getWidth() / 3;
                image.setLayoutParams(new AbsListView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mConfig.loader.displayImage(ImgSelActivity.this, mPaths.get(i), image);
                return image;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((AdapterView<?> p, View v, int i, long id) -> pick(mPaths.get(i)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(all);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    /** The pictures of the media store, newest first. */
    private void load() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void pick(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(mConfig.needCrop ? crop(path) : path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, result));
        finish();
    }

    /** The centre of the picture at the crop aspect, scaled to the crop size; the path itself when unreadable. */
    private String crop(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        int w = Math.min(source.getWidth(), source.getHeight() * mConfig.aspectX / mConfig.aspectY);
        int h = w * mConfig.aspectY / mConfig.aspectX;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        cropped = Bitmap.createScaledBitmap(cropped, mConfig.outputX, mConfig.outputY, true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
