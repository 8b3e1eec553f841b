/*
 * Collects video file paths from three folders into videos, shows them in a multiple-choice list,
 * and returns the checked paths. initData fills videos before the adapter is set, and the adapter
 * shows that list in the same order. List positions and indices into videos therefore match, and
 * both the click listener and the title's right text rely on that match.
 */
package com.ixvenor.sem.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks videos from the device: lists the video files of the movie and camera folders, lets up to
 * "num" of them be checked, and "完成" returns their paths as "pics".
 */
public class VideoListActivity extends BaseActivity {
    private ListView list;
    private final ArrayList<String> videos = new ArrayList<>();
    private int num;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_video_list);
    }

    @Override
    protected void initView() {
        initTitleBar("选择视频");
        mTitle.getRightText().setText("完成");
        list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initData() {
        // Without a "num" extra, one video may be chosen.
        num = getIntent().getIntExtra("num", 1);
        // The app's own movies folder can be null when external storage is unavailable; collect
        // returns on null.
        collect(getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, videos));
    }

    private void collect(File dir) {
        // listFiles gives null for a folder that cannot be read, so both null cases skip the
        // folder.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The extension check is made on the lower-cased name, so "CLIP.MP4" also matches.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Subfolders are searched recursively, to any depth.
                collect(file);
            } else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov") || name.endsWith(".mkv")) {
                videos.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void initEvent() {
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The click has already toggled the row, so going over the limit undoes that check.
            // With num 2, a third check makes the count 3, which is more than 2, so the row is
            // unchecked.
            if (list.getCheckedItemCount() > num) {
                list.setItemChecked(position, false);
                toast("最多选择" + num + "个视频");
            }
        });
        mTitle.getRightText().setOnClickListener(v -> {
            ArrayList<String> pics = new ArrayList<>();
            // Positions line up with videos because the adapter shows that same list in the same
            // order.
            for (int i = 0; i < videos.size(); i++) {
                if (list.isItemChecked(i)) {
                    pics.add(videos.get(i));
                }
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("pics", pics);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
