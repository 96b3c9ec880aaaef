/*
 * Shows a read-only list of PackageBean apps. Each row shows the app icon, which ResourceUtil
 * looks up by package name, together with the app name and a fixed description decoded from
 * encodedChars. setDataList swaps in the list and refreshes every row; the adapter keeps no
 * selection or click state.
 */
package com.dorvalia.battery.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.PackageBean;
import com.dorvalia.battery.util.ResourceUtil;
import com.dorvalia.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterWhite extends RecyclerView.Adapter<AdapterWhite.WhiteVH> {
    private Context context;
    /**
     * Empty until setDataList, which stores the caller's list reference rather than copying it.
     */
    private List<PackageBean> dataList = new ArrayList<>();

    public AdapterWhite(Context context) {
        this.context = context;
    }

    public void setDataList(List<PackageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public WhiteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null root means the item root's XML layout_ attributes are not resolved against the
        // RecyclerView.
        return new WhiteVH(LayoutInflater.from(context).inflate(R.layout.item_white_list, null));
    }

    @Override
    public void onBindViewHolder(WhiteVH holder, int position) {
        // The icon is looked up from the package name on every bind rather than stored in the
        // bean.
        ImageLoader.load(ResourceUtil.getAppIcon(context, dataList.get(position).getPackageName()), holder.ivImg);
        holder.tvTitle.setText(dataList.get(position).getAppName());
        // Every row gets the same text: all eight encodedChars entries XORed with the key.
        holder.tvDes.setText(decodeChars(0, 8, -69));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Source codes for the shared row description; decodeChars reads indices begin through length
     * - 1.
     */
    private static short[] encodedChars = {-27425, -24273, -30061, -23619, -20042, 30480, -28226, -29763};

    // Decodes an XOR-encoded string from encodedChars
    private static String decodeChars(int begin, int length, int key) {
        // begin 0 and length 8 give an eight-char string; the array must hold at least length
        // entries.
        char[] c = new char[length - begin];
        for (int i = 0; i < length - begin; i++) {
            c[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(c);
    }

    public class WhiteVH extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView tvTitle;
        private TextView tvDes;

        public WhiteVH(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_irvb_icon);
            tvTitle = itemView.findViewById(R.id.tv_irvb_name);
            tvDes = itemView.findViewById(R.id.tv_irvb_cnt);
        }
    }
}
