/*
 * Renders selectable PackageBean app rows. Each bind shows the bean's icon bitmap and name. A bean
 * that reports isSelected gets a dark row with a visible check icon; any other bean gets a white
 * row with the check hidden. Taps pass through OnMultiClickListener to IWhiteAdd.clickItem with
 * the bound position. checkPkgMap is exposed through getCheckPkgMap for callers, but the shown
 * code never writes to it.
 */
package com.dorvalia.battery.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.PackageBean;
import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterWhiteAdd extends RecyclerView.Adapter<AdapterWhiteAdd.WhiteVH> {
    private Context context;
    private List<PackageBean> dataList = new ArrayList<>();

    /**
     * Keyed by String and returned by reference from getCheckPkgMap, so edits made by callers act
     * on this same map.
     */
    private HashMap<String, PackageBean> checkPkgMap = new HashMap<>();
    private IWhiteAdd iWhiteAdd;

    public AdapterWhiteAdd(Context context) {
        this.context = context;
    }

    public interface IWhiteAdd {
        /**
         * Receives the adapter position the row had when it was last bound.
         */
        void clickItem(int position);
    }

    public void setIWhiteAdd(IWhiteAdd iWhiteAdd) {
        this.iWhiteAdd = iWhiteAdd;
    }

    public void setDataList(List<PackageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public WhiteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WhiteVH(LayoutInflater.from(context).inflate(R.layout.item_white_add, null));
    }

    @Override
    public void onBindViewHolder(WhiteVH holder, int position) {
        ImageLoader.load(dataList.get(position).getIconBmp(), holder.ivImg);
        holder.tvTitle.setText(dataList.get(position).getAppName());
        // Selection is read from the bean, not from checkPkgMap, so a change shows only after the
        // bean is updated and the row is rebound.
        if (dataList.get(position).isSelected()) {
            holder.rlContainer.setBackgroundColor(context.getResources().getColor(R.color.black_transparent_60));
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.rlContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            // INVISIBLE rather than GONE keeps the check icon's space, so the row does not shift
            // when selection toggles.
            holder.ivSelect.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind and captures that bind's position. The index it
        // reports stays correct only until the list changes and rows are rebound.
        holder.rlContainer.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Taps are ignored while no IWhiteAdd is set.
                if (iWhiteAdd != null) {
                    iWhiteAdd.clickItem(position);
                }
            }
        });
    }

    public HashMap<String, PackageBean> getCheckPkgMap() {
        return checkPkgMap;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class WhiteVH extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView tvTitle;
        private ImageView ivSelect;
        private RelativeLayout rlContainer;

        public WhiteVH(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_ial_icon);
            tvTitle = itemView.findViewById(R.id.tv_ial_name);
            ivSelect = itemView.findViewById(R.id.iv_ial_select);
            rlContainer = itemView.findViewById(R.id.rlAll);
        }
    }
}
