/*
 * Draws category names as tabs and marks the one at selectedPosition as selected. A new list
 * resets the selection to the first tab. A tap records its position and reports it to IAdapterTab.
 */
package com.dorvalia.battery.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Strip of category tabs; the tapped tab becomes the selected one.
 */
public class AdapterNoticeTab extends RecyclerView.Adapter<AdapterNoticeTab.TabVH> {
    private Context context;
    private List<String> dataList = new ArrayList<>();
    /**
     * This is the index drawn as selected. Tab 0 is selected until a tap or a new list changes it.
     */
    private int selectedPosition = 0;
    private IAdapterTab iAdapterTab;

    public AdapterNoticeTab(Context context) {
        this.context = context;
    }

    public interface IAdapterTab {
        void clickItem(int position);
    }

    public void setIAdapterTab(IAdapterTab iAdapterTab) {
        this.iAdapterTab = iAdapterTab;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        // Each new list selects the first tab again, even if the previous selection still fits.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public TabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabVH(LayoutInflater.from(context).inflate(R.layout.item_notice_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabVH holder, final int position) {
        holder.tvTab.setText(dataList.get(position));
        // setSelected is set on every bind, so a recycled row drops a previous highlight.
        holder.tvTab.setSelected(position == selectedPosition);
        holder.tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No notify follows this change, so the selected look changes only when the rows
                // are bound again.
                selectedPosition = position;
                if (iAdapterTab != null) iAdapterTab.clickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class TabVH extends RecyclerView.ViewHolder {
        private TextView tvTab;

        public TabVH(View itemView) {
            super(itemView);
            tvTab = itemView.findViewById(R.id.tvTab);
        }
    }
}
