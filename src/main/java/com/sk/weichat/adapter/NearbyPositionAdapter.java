/*
 * Shows nearby points of interest in a RecyclerView with one entry marked as selected. The
 * selection is stored as a latitude/longitude pair, not an index. setItems selects the first item,
 * and a click moves the selection, tells the listener and rebinds every row. A row shows a check
 * icon tinted with the theme color when its coordinates exactly equal the stored pair.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class NearbyPositionAdapter extends RecyclerView.Adapter<NearbyPositionAdapter.ViewHolder> {

    private List<MapHelper.PoiItem> items = new ArrayList<>();
    private Context context;
    /**
     * Both coordinates start at 0.0 until setItems receives a non-empty list.
     */
    private double selectedLatitude;
    private double selectedLongitude;
    private ItemClickListener itemClickListener;

    public NearbyPositionAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<MapHelper.PoiItem> items) {
       // A null list becomes an empty one, so getItemCount and onBindViewHolder never read a null
       // list.
       this.items=items;
        if(this.items==null){
            this.items = new ArrayList<>();
        }
        // 默认第一个选中
        if (!this.items.isEmpty()) {
            this.selectedLatitude = this.items.get(0).getLatLng().getLatitude();
            this.selectedLongitude = this.items.get(0).getLatLng().getLongitude();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.near_position_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MapHelper.PoiItem item = items.get(position);
        // Hidden first because holders are reused. A null item then shows no check and gets no new
        // text or click listener.
        holder.checkIcon.setVisibility(View.GONE);
        if (item != null) {
            holder.nameText.setText(item.getName());
            holder.detailText.setText(item.getAddress());
            // Exact double equality: two entries with identical coordinates both show as selected.
            if (item.getLatLng().getLatitude() == selectedLatitude &&
                    item.getLatLng().getLongitude() == selectedLongitude) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(holder.checkIcon, ColorStateList.valueOf(
                        ThemeHelper.getInstance(context).getThemeColor()));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.itemLayout.setOnClickListener(v -> {
                onItemClicked(item, v);
            });
        }
    }

    private void onItemClicked(MapHelper.PoiItem item, View v) {
        // With no listener set, a click changes nothing, not even the selection.
        if (itemClickListener != null) {
            selectedLatitude = item.getLatLng().getLatitude();
            selectedLongitude = item.getLatLng().getLongitude();
            itemClickListener.onItemClick(item);
            // A full refresh clears the old check mark and draws the new one.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        TextView detailText;
        ImageView checkIcon;

        ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_ll);
            nameText = view.findViewById(R.id.map_name_tv);
            detailText = view.findViewById(R.id.map_detail_tv);
            checkIcon = view.findViewById(R.id.check);
        }
    }

    /**
     * Called after the selection has moved to the clicked item and before the rows are refreshed.
     */
    public interface ItemClickListener {
        void onItemClick(MapHelper.PoiItem item);
    }
}
