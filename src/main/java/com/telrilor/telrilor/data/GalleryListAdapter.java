/*
 * Shows a list of images with descriptions, loading each picture in the background with
 * DownloadImageTask. The type given at construction picks the source: for "Video" the picture is
 * the YouTube preview built from the item's url, otherwise it is the url itself. Each row keeps
 * its running task in its holder so that the next bind of that row can cancel it.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.Image;

import java.util.ArrayList;

public class GalleryListAdapter extends BaseAdapter {
    ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Compared exactly with "Video" in getView; any other string loads the url as given.
     */
    String type;
    private Context context;
    int layoutResourceId;
    ImageWrapper imgWrapper = null;

    public GalleryListAdapter(Context context, int layoutResourceId, ArrayList<Image> list, String type) {
        this.context = context;
        this.images = list;
        this.layoutResourceId = layoutResourceId;
        this.type = type;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns null and getItemId returns 0, so callers cannot look items up through the
        // adapter; getView reads images directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            imgWrapper = new GalleryListAdapter.ImageWrapper();
            imgWrapper.imgView = (ImageView) row.findViewById(R.id.img_gallery_item);
            imgWrapper.descView = (TextView) row.findViewById(R.id.txt_gallery_item);
            row.setTag(imgWrapper);
        } else {
            imgWrapper = (GalleryListAdapter.ImageWrapper) row.getTag();
        }
        Image image = images.get(position);
        imgWrapper.descView.setText(image.getDescription());
        String url = image.getUrl();
        // for videos the url holds the YouTube video id
        String ytPreviewImageURL = "https://img.youtube.com/vi/" + url + "/default.jpg";
        // A new download starts on every bind; the row's earlier download is cancelled, so its
        // result does not land in the reused ImageView.
        if (imgWrapper.task != null) imgWrapper.task.cancel(false);
        // The preview address is built for every row but used only in this branch.
        if (type.equals("Video")) {
            imgWrapper.task = (DownloadImageTask) new DownloadImageTask(imgWrapper.imgView)
                    .execute(ytPreviewImageURL);
        } else {
            imgWrapper.task = (DownloadImageTask) new DownloadImageTask(imgWrapper.imgView)
                    .execute(url);
        }

        return row;
    }

    /**
     * Keeps the row's views plus its current download, so a rebind of the same row can cancel it.
     */
    static class ImageWrapper {
        ImageView imgView;
        TextView descView;
        DownloadImageTask task;
    }

}
