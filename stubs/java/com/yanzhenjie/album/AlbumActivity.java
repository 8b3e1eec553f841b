// Stand-in for Album 1.x's AlbumActivity: a plain Activity, views built in code. Album mode lists the image
// files in the device's Pictures and DCIM folders with check boxes; gallery mode shows the checked list;
// camera mode takes one photo through the system camera. "确定" returns the checked paths (Album.KEY_RESULT).
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.album.impl.AlbumImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class AlbumActivity extends Activity {
    private static final int TAKE_PHOTO = 1;

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> checked = new ArrayList<>();
    private boolean checkable = true;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String kind = in.getStringExtra(Album.KEY_KIND);
        if (Album.KIND_CAMERA.equals(kind)) {
            if (savedInstanceState == null) openCamera();
            return;
        }
        ArrayList<String> checkedList = in.getStringArrayListExtra(Album.KEY_CHECKED_LIST);
        if (checkedList != null) checked.addAll(checkedList);
        paths.addAll(checked);
        if (Album.KIND_GALLERY.equals(kind)) {
            checkable = in.getBooleanExtra(Album.KEY_CHECK_FUNCTION, true);
        } else {
            // Images are found here by walking the public Pictures and DCIM folders, so image
            // files stored elsewhere are not listed; the library's album reads its images from the
            // MediaStore.
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (in.hasExtra(Album.KEY_STATUSBAR_COLOR)) getWindow().setStatusBarColor(in.getIntExtra(Album.KEY_STATUSBAR_COLOR, 0));
            if (in.hasExtra(Album.KEY_NAVIGATIONBAR_COLOR)) getWindow().setNavigationBarColor(in.getIntExtra(Album.KEY_NAVIGATIONBAR_COLOR, 0));
        }
        // Gallery mode here is a one-column grid of checkable cells, whereas the library's gallery
        // pages through the images one at a time.
        int columns = in.getIntExtra(Album.KEY_COLUMN_COUNT, Album.KIND_GALLERY.equals(kind) ? 1 : 3);
        cellSize = getResources().getDisplayMetrics().widthPixels / columns;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView bar = new TextView(this);
        String title = in.getStringExtra(Album.KEY_TITLE);
        bar.setText(title != null ? title : "图库");
        bar.setTextColor(Color.WHITE);
        bar.setTextSize(18);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(in.getIntExtra(Album.KEY_TOOLBAR_COLOR, Color.DKGRAY));
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        grid.setAdapter(new Cells());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (!checkable) return;
            String path = paths.get(position);
            // Any number of items can be checked in this stub, while the library's album caps the
            // choice at the count set with selectCount.
            if (!checked.remove(path)) checked.add(path);
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        });
        grid.setSelection(in.getIntExtra(Album.KEY_CURRENT_POSITION, 0));
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> finishWith(checked));
        root.addView(done);
        setContentView(root);
    }

    /** Adds the image files under dir (recursively, hidden folders skipped) that are not listed yet. */
    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                if (!name.startsWith(".")) collect(f);
            } else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)") && !paths.contains(f.getAbsolutePath())) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    private void finishWith(ArrayList<String> result) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_RESULT, new ArrayList<>(result)));
        finish();
    }

    /** No camera app: the request ends with RESULT_CANCELED. */
    private void openCamera() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(capture, TAKE_PHOTO);
    }

    /** The camera's preview bitmap is saved as a JPEG in the app's Pictures folder and returned. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera's small preview bitmap from the "data" extra is kept here, while the
        // library has the camera write the full-size photo to a file named in the capture intent.
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (requestCode != TAKE_PHOTO || photo == null) {
            finish();
            return;
        }
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finish();
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getAbsolutePath());
        finishWith(result);
    }

    private class Cells extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(AlbumActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                ImageView image = new ImageView(AlbumActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
                CheckBox box = new CheckBox(AlbumActivity.this);
                box.setClickable(false);
                box.setFocusable(false);
                cell.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            String path = paths.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            AlbumConfig config = Album.getConfig();
            AlbumImageLoader loader = config == null ? null : config.getImageLoader();
            if (loader != null) {
                loader.loadImage(image, path, cellSize, cellSize);
            } else {
                image.setImageBitmap(decode(path));
            }
            CheckBox box = (CheckBox) cell.getChildAt(1);
            box.setVisibility(checkable ? View.VISIBLE : View.GONE);
            box.setChecked(checked.contains(path));
            return cell;
        }
    }

    /** A bitmap of about cellSize pixels, or null when the file is not a readable image. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / Math.max(1, cellSize));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
