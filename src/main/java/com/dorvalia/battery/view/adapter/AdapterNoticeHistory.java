/*
 * Shows one title per history entry in item_notice_history rows. A tap anywhere on a row passes
 * the position and entry to IHistory. setDataList turns null into an empty list and rebinds all
 * rows. Without a listener, taps do nothing.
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
 * Rows of the sounds once chosen for a situation.
 */
public class AdapterNoticeHistory extends RecyclerView.Adapter<AdapterNoticeHistory.HistoryVH> {
    private Context context;
    /**
     * This starts empty so getItemCount returns 0 before setDataList is called.
     */
    private List<NoticeSoundBean.DataBean.ListBeanX.ListBean> dataList = new ArrayList<>();
    private IHistory iHistory;

    public AdapterNoticeHistory(Context context) {
        this.context = context;
    }

    public interface IHistory {
        void clickItem(int position, NoticeSoundBean.DataBean.ListBeanX.ListBean noticeBean);
    }

    public void setIHistory(IHistory iHistory) {
        this.iHistory = iHistory;
    }

    public void setDataList(List<NoticeSoundBean.DataBean.ListBeanX.ListBean> dataList) {
        // Replacing the list rebinds every row, so each row's click listener is set again for its
        // new position.
        this.dataList = dataList == null ? new ArrayList<NoticeSoundBean.DataBean.ListBeanX.ListBean>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public HistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryVH(LayoutInflater.from(context).inflate(R.layout.item_notice_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryVH holder, final int position) {
        // Only the title is bound. The click listener is replaced on every bind, so a recycled row
        // never keeps an old handler.
        holder.tvTitle.setText(dataList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read from the current list when the row is tapped, not captured at
                // bind time.
                if (iHistory != null) iHistory.clickItem(position, dataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class HistoryVH extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public HistoryVH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
