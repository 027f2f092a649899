/*
 * Turns a list of maps into rows of R.layout.list_row. Each row shows the map's "name" text in a
 * font loaded from assets. It also shows a thumbnail that an ImageLoader fetches from the map's
 * "icon" link. Every getView call builds a fresh ImageItem from the row position, the icon link,
 * the save path from Utils and the name. It passes that item, which holds the row's ImageView, to
 * a new ImageLoader.
 */
package com.valviria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.R;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;

import java.util.List;
import java.util.Map;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The inflater is static and every constructor reassigns it, so all adapters share the one
     * created last.
     */
    private static LayoutInflater inflater = null;
    private List<Map<String, Object>> map_list = null;
    Typeface type;

    public LazyAdapter(Activity a, List<Map<String, Object>> map_list) {
        activity = a;
        this.map_list = map_list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The typeface is loaded once per adapter, not once per row.
        type = Typeface.createFromAsset(activity.getAssets(), "iraniansans2.ttf");
    }

    @Override
    public int getCount() {
        return map_list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the map, so callers index map_list to get the
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row view is reused, and inflation only happens when no view is passed in.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_row, null);

        TextView title = (TextView) vi.findViewById(R.id.title); // title
        ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image); // thumb image

        Map<String, Object> map_data = map_list.get(position);

        // Each map must hold non-null "name" and "icon" values, otherwise toString throws a
        // NullPointerException here.
        title.setText(map_data.get("name").toString());
        title.setTypeface(type);

        // Loading image with image loader
        ImageItem imageItem = new ImageItem();
        imageItem.setId(position);
        imageItem.setImage_link(map_data.get("icon").toString());
        imageItem.setImage_directory(Utils.getVideoSavePath());
        imageItem.setImage_name(map_data.get("name").toString());
        // The loader receives this row's ImageView inside the item, so the fetched image is
        // applied to the view being returned.
        imageItem.setImageView(thumb_image);
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.addToLoader(activity, imageItem);

        return vi;
    }
}
