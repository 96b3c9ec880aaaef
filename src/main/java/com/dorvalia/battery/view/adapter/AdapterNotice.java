/*
 * Binds sound entries to item_notice rows and forwards taps to IAdapterNotice. The play control
 * passes the entry's content as the path, and the set control passes the whole entry. setDataList
 * swaps the list and rebinds every row. The listener is optional, and taps do nothing while none
 * is set.
 */
package com.dorvalia.battery.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.R;
import com.dorvalia.battery.bean.NoticeSoundBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of sounds: title, a play control and a set control; reward-gated sounds carry a badge.
 */
public class AdapterNotice extends RecyclerView.Adapter<AdapterNotice.NoticeVH> {
    private Context context;
    /**
     * This starts empty so getItemCount returns 0 before any data arrives.
     */
    private List<NoticeSoundBean.DataBean.ListBeanX.ListBean> dataList = new ArrayList<>();
    private IAdapterNotice iAdapterNotice;

    public AdapterNotice(Context context) {
        this.context = context;
    }

    public interface IAdapterNotice {
        void clickSet(int position, NoticeSoundBean.DataBean.ListBeanX.ListBean data);

        void clickPlay(int position, String path);
    }

    public void setIAdapterNotice(IAdapterNotice iAdapterNotice) {
        this.iAdapterNotice = iAdapterNotice;
    }

    public void setDataList(List<NoticeSoundBean.DataBean.ListBeanX.ListBean> dataList) {
        // A null list becomes an empty one. Any other list is kept as given, so later changes to
        // it show only after another notify.
        this.dataList = dataList == null ? new ArrayList<NoticeSoundBean.DataBean.ListBeanX.ListBean>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public NoticeVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeVH(LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeVH holder, final int position) {
        // The click listeners capture this position and entry. They stay current because
        // setDataList rebinds all rows.
        final NoticeSoundBean.DataBean.ListBeanX.ListBean data = dataList.get(position);
        holder.tvTitle.setText(data.getTitle());
        // Only g_flag 1 shows the badge. Any other value hides it, which also clears the badge
        // from a recycled row.
        holder.tvFlag.setVisibility(data.getG_flag() == 1 ? View.VISIBLE : View.GONE);
        holder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAdapterNotice != null) iAdapterNotice.clickPlay(position, data.getContent());
            }
        });
        holder.tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAdapterNotice != null) iAdapterNotice.clickSet(position, data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class NoticeVH extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvFlag, tvPlay, tvSet;

        public NoticeVH(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvFlag = itemView.findViewById(R.id.tvFlag);
            tvPlay = itemView.findViewById(R.id.tvPlay);
            tvSet = itemView.findViewById(R.id.tvSet);
        }
    }
}
