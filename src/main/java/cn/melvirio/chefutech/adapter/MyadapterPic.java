/*
 * Feeds a list of album images, one rounded-corner thumbnail per Bean.albums entry, each loaded
 * from the image server by prefixing its original_path. Tapping any thumbnail rebuilds the full
 * URL list and opens ShowBigImageListActivity at the tapped index. The viewer can then page
 * through every image in the same order the adapter shows them.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.alibaba.fastjson.JSON;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyadapterPic extends BaseAdapter {

    Context context;
    List<Bean.albums> fenlei;

    public MyadapterPic(Context context, List<Bean.albums> fenlei) {
        this.context = context;
        this.fenlei = fenlei;
    }

    @Override
    public int getCount() {
        return fenlei.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the album, so a caller that needs the
        // album must index fenlei itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View converView, ViewGroup arg2) {
        ViewHolder vh;
        if (converView == null) {
            // A view is inflated only when there is none to recycle. The holder goes into the tag
            // so later calls skip the findViewById and the shape setup.
            converView = View.inflate(context, R.layout.item_pic, null);
            vh = new ViewHolder();
            vh.pic = (MyEaseImageView) converView.findViewById(R.id.image);
            //“圆角矩形”
            vh.pic.setShapeType(2);
            vh.pic.setRadius(6);
            converView.setTag(vh);
        } else {
            vh = (ViewHolder) converView.getTag();
        }
        // The listener is replaced on every call, recycled view or not. A reused view therefore
        // opens the position it now shows, not the one it was first built for.
        vh.pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                List<String> urls = new ArrayList<String>();
                // Collects all URLs, not just the tapped one, in adapter order, so the viewer's
                // page index lines up with position.
                for (int i = 0; i < fenlei.size(); i++) {
                    urls.add("http://www.imgserver.example:6005" + fenlei.get(i).original_path);
                }

                // Example: with three albums, tapping the second thumbnail starts the viewer with
                // page 1 and a JSON array of three URLs.
                context.startActivity(new Intent(context, ShowBigImageListActivity.class).putExtra("page", position).putExtra("ImageList", JSON.toJSONString(urls)));
            }
        });

        AtyUtils.loadImageByUrl(context, "http://www.imgserver.example:6005" + fenlei.get(position).original_path, vh.pic);

        return converView;
    }

    public static class ViewHolder {
        public MyEaseImageView pic;
    }
}
