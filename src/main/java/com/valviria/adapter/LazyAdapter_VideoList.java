/*
 * Fills list_row_videolist rows from a list of maps, reading each map through four keys given in a
 * fixed order, and hands each row's thumbnail to a new ImageLoader. The public constructor uses
 * the related-video keys, and subclasses pass their own keys to the protected one.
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
import com.valviria.utils.Constant;
import com.valviria.utils.Utils;
import com.valviria.utils.image_downloader.ImageItem;
import com.valviria.utils.image_downloader.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Video rows (list_row_videolist): title, description, duration and thumbnail from each map.
 */
public class LazyAdapter_VideoList extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * The wildcard type lets subclasses pass lists of HashMap<String, String> as well as
     * Map<String, Object>.
     */
    private List<? extends Map<String, ?>> map_list = null;
    // keys of the title, the second line, the duration line and the image link
    private String[] keys;
    Typeface type;

    public LazyAdapter_VideoList(Activity a, List<Map<String, Object>> map_list) {
        this(a, map_list, Constant.End_Webview_Fragment_RelatedVideo_KEY_TITLE, Constant.End_Webview_Fragment_RelatedVideo_KEY_Desc,
                Constant.End_Webview_Fragment_RelatedVideo_KEY_DURATION, Constant.End_Webview_Fragment_RelatedVideo_KEY_Thumbnail_URL);
    }

    /**
     * keys must hold at least four entries, or getView fails with an index error on the first row.
     */
    protected LazyAdapter_VideoList(Activity a, List<? extends Map<String, ?>> map_list, String... keys) {
        activity = a;
        this.map_list = map_list;
        this.keys = keys;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font is read from assets once per adapter and shared by every row's three text
        // views.
        type = Typeface.createFromAsset(activity.getAssets(), "iraniansans2.ttf");
    }

    @Override
    public int getCount() {
        return map_list.size();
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
        View vi = convertView;
        // A recycled row keeps its old views, so every field below is set again each time to
        // overwrite the previous item.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_row_videolist, null);

        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView artist = (TextView) vi.findViewById(R.id.artist);
        TextView duration = (TextView) vi.findViewById(R.id.duration);
        ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

        Map<String, ?> map_data = map_list.get(position);
        // String.valueOf turns a key missing from the map into the text null rather than throwing.
        title.setText(String.valueOf(map_data.get(keys[0])));
        artist.setText(String.valueOf(map_data.get(keys[1])));
        duration.setText(String.valueOf(map_data.get(keys[2])));
        title.setTypeface(type);
        artist.setTypeface(type);
        duration.setTypeface(type);

        ImageItem imageItem = new ImageItem();
        // The row position becomes the image id, so the third row gets id 2.
        imageItem.setId(position);
        imageItem.setImage_link(String.valueOf(map_data.get(keys[3])).trim());
        imageItem.setImage_directory(Utils.getVideoSavePath());
        // The cached image is named after the trimmed title, so two rows with the same title get
        // the same file name in the same directory.
        imageItem.setImage_name(String.valueOf(map_data.get(keys[0])).trim());
        imageItem.setImageView(thumb_image);
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.addToLoader(activity, imageItem);

        return vi;
    }
}
