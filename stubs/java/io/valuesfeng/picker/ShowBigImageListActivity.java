// Stand-in for the picker library's image viewer: pages through the URLs of the "ImageList" JSON extra from "page"; written from this app's callers.
package io.valuesfeng.picker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImageListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> urls = new ArrayList<String>();
        try {
            JSONArray a = new JSONArray(getIntent().getStringExtra("ImageList"));
            for (int i = 0; i < a.length(); i++) {
                urls.add(a.getString(i));
            }
        } catch (JSONException e) {
            // no images
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ShowBigImageListActivity.this);
                Glide.with(ShowBigImageListActivity.this).load(urls.get(position)).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("page", 0));
        setContentView(pager);
    }
}
