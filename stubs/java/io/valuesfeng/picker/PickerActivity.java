// Stand-in for the picker library's picker screen: a grid of the device's images, up to "count" picked; written from this app's callers.
package io.valuesfeng.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import io.valuesfeng.picker.engine.GlideEngine;
import io.valuesfeng.picker.engine.LoadEngine;

public class PickerActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_ENGINE = "engine";
    public static final String EXTRA_URIS = "uris";
    public static final String EXTRA_PATHS = "paths";
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    private final ArrayList<Uri> uris = new ArrayList<Uri>();
    private final ArrayList<String> paths = new ArrayList<String>();
    private final ArrayList<Integer> picked = new ArrayList<Integer>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(EXTRA_COUNT, 9);
        LoadEngine e = (LoadEngine) getIntent().getSerializableExtra(EXTRA_ENGINE);
        final LoadEngine engine = e != null ? e : new GlideEngine();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> u = new ArrayList<Uri>();
                ArrayList<String> p = new ArrayList<String>();
                for (int i : picked) {
                    u.add(uris.get(i));
                    p.add(paths.get(i));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_URIS, u).putStringArrayListExtra(EXTRA_PATHS, p));
                finish();
            }
        });
        root.addView(ok);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int position) {
                return uris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(PickerActivity.this) {
                    @Override
                    protected void onMeasure(int w, int h) {
                        super.onMeasure(w, w);
                    }
                };
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                engine.displayImage(uris.get(position).toString(), iv);
                if (picked.contains(position)) {
                    iv.setColorFilter(0x880099FF);
                } else {
                    iv.clearColorFilter();
                }
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!picked.remove(Integer.valueOf(position)) && picked.size() < max) {
                    picked.add(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    private void load() {
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
                paths.add(c.getString(1));
            }
            c.close();
        }
        adapter.notifyDataSetChanged();
    }
}
