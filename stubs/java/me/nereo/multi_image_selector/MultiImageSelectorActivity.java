// Stand-in for MultiImageSelector's MultiImageSelectorActivity (not served by Maven Central): lists the
// jpg/jpeg/png files under Pictures and DCIM (newest first); a tap returns that file's absolute path in an
// ArrayList<String> under EXTRA_RESULT. The app asks for one picture in single mode only; the camera option is ignored.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    /** 是否显示拍照（boolean，此处忽略） */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** 最多选几张（int） */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** 单选 / 多选（int） */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** 返回的图片路径（ArrayList<String>） */
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scans only the Pictures and DCIM folders on disk instead of querying the media store as
        // MultiImageSelector does, and reads none of the extras, so the camera, count and mode
        // settings are all ignored.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File f : images) {
            names.add(f.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> paths = new ArrayList<>();
                // Any tap returns exactly one path at once, so multi-select mode is not imitated.
                paths.add(images.get(position).getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
                finish();
            }
        });
        setContentView(listView);
    }

    /** 递归收集目录下的 jpg/jpeg/png 文件 */
    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(f);
            }
        }
    }
}
