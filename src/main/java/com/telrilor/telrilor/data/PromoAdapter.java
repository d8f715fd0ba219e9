/*
 * Supplies a RecyclerView with one banner item per entry in resIds, each showing the drawable at
 * that position. Binding sets that image and enables JavaScript on the item's WebView; resVids is
 * stored alongside.
 */
package com.telrilor.telrilor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrilor.telrilor.R;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder>  {
    public Context context;
    public int[] resIds;
    public String[] resVids;

    public PromoAdapter(Context context, int[] resIds, String[] resVids) {
        this.context = context;
        this.resIds = resIds;
        this.resVids = resVids;
    }


    /**
     * Caches the banner layout's image and web view so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView promo_Image;
        public WebView promo_Video;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            promo_Image = itemView.findViewById(R.id.promo_img);
            promo_Video = itemView.findViewById(R.id.promovid);
        }
    }

    @NonNull
    @Override
    public PromoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_main_banner, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PromoAdapter.ViewHolder holder, int i) {
        // Positions index resIds only, so its length sets the item count and resVids does not
        // bound it.
        int resId = resIds[i];
        holder.promo_Image.setImageResource(resId);
        WebSettings ws = holder.promo_Video.getSettings();
        ws.setJavaScriptEnabled(true);
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }
}
