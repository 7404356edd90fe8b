// Stand-in for the picker library's photo grid: thumbnails plus an "add" cell that opens the picker; written from this app's callers.
package io.valuesfeng.picker.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import io.valuesfeng.picker.Picker;

public class PhotoPickerGridView extends GridView {
    public interface PhotoPickerImageLoader {
        void loadImage(String path, ImageView imageView);

        /** Request code the picker is started with. */
        int getRequestCode();

        /** Cell layout; 0 means the default cell (the only one this stand-in draws). */
        int getLayoutId();
    }

    private final ArrayList<String> photos = new ArrayList<String>();
    private int max = 9;
    private PhotoPickerImageLoader loader;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return photos.size() < max ? photos.size() + 1 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return position < photos.size() ? photos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(getContext()) {
                @Override
                protected void onMeasure(int w, int h) {
                    super.onMeasure(w, w);
                }
            };
            if (position < photos.size()) {
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loader.loadImage(photos.get(position), iv);
            } else {
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setImageResource(android.R.drawable.ic_input_add);
                iv.setBackgroundColor(0xFFEEEEEE);
            }
            return iv;
        }
    };

    public PhotoPickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setHorizontalSpacing(8);
        setVerticalSpacing(8);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == photos.size() && loader != null) {
                    Picker.from((Activity) getContext()).count(max - photos.size()).forResult(loader.getRequestCode());
                }
            }
        });
    }

    /** Grows to show every row, so it also works inside a ScrollView. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setMax(int max) {
        this.max = max;
        adapter.notifyDataSetChanged();
    }

    public void setImageLoader(PhotoPickerImageLoader loader) {
        this.loader = loader;
        adapter.notifyDataSetChanged();
    }

    /** Appends the paths; null adds nothing. */
    public void addPhotos(ArrayList<String> paths) {
        if (paths != null) {
            photos.addAll(paths);
        }
        adapter.notifyDataSetChanged();
    }

    public void deletePhotos() {
        photos.clear();
        adapter.notifyDataSetChanged();
    }

    /** Base64 of each photo file joined by the separator; "" when there are none. Unreadable files are left out. */
    public String getBase64Photos(String separator) {
        StringBuilder sb = new StringBuilder();
        for (String path : photos) {
            try {
                RandomAccessFile f = new RandomAccessFile(path, "r");
                byte[] b = new byte[(int) f.length()];
                f.readFully(b);
                f.close();
                sb.append(sb.length() > 0 ? separator : "").append(Base64.encodeToString(b, Base64.NO_WRAP));
            } catch (IOException e) {
                // left out
            }
        }
        return sb.toString();
    }
}
