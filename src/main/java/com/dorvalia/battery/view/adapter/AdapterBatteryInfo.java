/*
 * Feeds a RecyclerView with a mixed list of BatteryInfoBean rows. Rows whose type equals
 * ITEM_TYPE_BRAND become a brand card showing a logo, a model name and a system-version line, and
 * every other row becomes a titled section that holds its own nested list. setDataList replaces
 * the backing list and redraws everything; getItemViewType picks the layout, onCreateViewHolder
 * inflates it and onBindViewHolder fills it. The inner AdapterBatteryDetail draws a section's
 * name/info pairs and inflates through the outer context. An optional IAdapterBatteryInfo receives
 * the logo ImageView after each brand bind.
 */
package com.dorvalia.battery.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.BatteryInfoBean;
import com.dorvalia.battery.util.SystemUtil;
import com.dorvalia.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterBatteryInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Character codes read by decodeChars; each entry is XORed with a key to give one char of the
     * system-line prefix.
     */
    private static short[] encodedChars = {-7681, -7728, -7718, -7732, -7727, -7721, -7718, -7778};

    /**
     * Compared against BatteryInfoBean.getType(). These are public static and not final, so
     * reassigning one changes how every instance of this adapter classifies rows.
     */
    public static int ITEM_TYPE_BRAND = 1;
    public static int ITEM_TYPE_TITLE = 2;

    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setDataList runs. setDataList stores the
     * caller's list reference, so later edits to that list appear only after another notify.
     */
    private List<BatteryInfoBean> dataList = new ArrayList<>();

    private IAdapterBatteryInfo iAdapterBatteryInfo;

    public void setIAdapterBatteryInfo(IAdapterBatteryInfo iAdapterBatteryInfo) {
        this.iAdapterBatteryInfo = iAdapterBatteryInfo;
    }

    public interface IAdapterBatteryInfo {
        void onLoadBrand(ImageView ivLogo);
    }

    public AdapterBatteryInfo(Context context) {
        this.context = context;
    }

    public void setDataList(List<BatteryInfoBean> dataList) {
        this.dataList = dataList;
        // No diff of the old and new lists is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE_TITLE falls through to the brand layout. Inflating
        // with a null root means the XML layout_ attributes of the item root are not applied
        // against the RecyclerView.
        if (viewType == ITEM_TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_title, null));
        } else {
            return new BrandViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_brand, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact ITEM_TYPE_BRAND match yields a brand row; every other type value,
        // including unknown ones, is drawn as a title section.
        BatteryInfoBean bean = dataList.get(position);
        if (bean.getType() == ITEM_TYPE_BRAND) {
            return ITEM_TYPE_BRAND;
        } else {
            return ITEM_TYPE_TITLE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdapterBatteryInfo.BrandViewHolder) {
            BrandViewHolder viewHolder = (BrandViewHolder) holder;
            // Brand rows need a non-null getBrand(), or this line throws.
            viewHolder.tvMobileType.setText(dataList.get(position).getBrand().getMobile());
            ImageLoader.load(dataList.get(position).getBrand().getLogo(), viewHolder.ivLogo, R.drawable.ic_brand_default);
            // The prefix comes from all eight encodedChars entries (begin 0, end 8) XORed with the
            // key, then the current system version is appended.
            viewHolder.tvSystem.setText(AdapterBatteryInfo.decodeChars(0, 8, -7746) + SystemUtil.getSystemVersion());
            // Runs on every bind, so a brand row scrolled back into view fires the callback again.
            if (iAdapterBatteryInfo != null) {
                iAdapterBatteryInfo.onLoadBrand(viewHolder.ivLogo);
            }
        } else if (holder instanceof AdapterBatteryInfo.TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.tvTitle.setText(dataList.get(position).getDetail().getTitle());
            // A fresh detail adapter and layout manager are made on each bind, so a recycled title
            // holder drops the nested adapter it had before.
            AdapterBatteryDetail adapterBatteryDetail = new AdapterBatteryDetail();
            viewHolder.rvInfo.setAdapter(adapterBatteryDetail);
            viewHolder.rvInfo.setLayoutManager(new LinearLayoutManager(context));
            // Set after attaching so the nested adapter's notifyDataSetChanged redraws the list
            // already attached to rvInfo.
            adapterBatteryDetail.setDataList(dataList.get(position).getDetail().getInfo());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLogo;
        private TextView tvMobileType;
        private TextView tvSystem;

        public BrandViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvMobileType = itemView.findViewById(R.id.tvMobileType);
            tvSystem = itemView.findViewById(R.id.tvSystem);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private RecyclerView rvInfo;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rvInfo = itemView.findViewById(R.id.rvInfo);
        }
    }

    /**
     * Non-static inner class so it can inflate with the outer context; each instance shows one
     * section's InfoBean list.
     */
    public class AdapterBatteryDetail extends RecyclerView.Adapter<AdapterBatteryDetail.BatteryDetailViewHolder> {

        private List<BatteryInfoBean.DetailBean.InfoBean> dataList = new ArrayList<>();

        public void setDataList(List<BatteryInfoBean.DetailBean.InfoBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public BatteryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BatteryDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_info_detail, null));
        }

        @Override
        public void onBindViewHolder(BatteryDetailViewHolder holder, int position) {
            holder.tvTitle.setText(dataList.get(position).getName());
            holder.tvInfo.setText(dataList.get(position).getInfo());
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class BatteryDetailViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle;
            private TextView tvInfo;

            public BatteryDetailViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvInfo = itemView.findViewById(R.id.tvInfo);
            }
        }
    }

    // Decodes an XOR-encoded string from encodedChars
    private static String decodeChars(int begin, int length, int key) {
        // length is an end index, not a count: the result has length - begin chars, each
        // encodedChars[begin + i] XOR key narrowed to char. For example, begin 0 and length 8 read
        // indices 0 through 7; a range past the array throws ArrayIndexOutOfBoundsException.
        char[] c = new char[length - begin];
        for (int i = 0; i < length - begin; i++) {
            c[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(c);
    }
}
