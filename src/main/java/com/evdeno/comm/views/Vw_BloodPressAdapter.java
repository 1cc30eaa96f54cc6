/*
 * Binds a linked list of row records to list rows inflated from one item layout; each record holds
 * a time, a name, a value text and an integer flag. Row views are reused through a holder kept in
 * the view tag. The adapter keeps the list it was given rather than a copy, so the caller and the
 * adapter share it; add and add_trp append to it and notify the list, and clear empties it. Rows
 * flagged 1 can show an end marker inside the row, and a separate helper adds the same kind of
 * marker as a list footer.
 */
package com.evdeno.comm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

import java.util.LinkedList;

public class Vw_BloodPressAdapter extends BaseAdapter {
    private LinkedList<ContentData> mData;
    private Context mContext;
    /**
     * Counts every bind of a row flagged 1 since the adapter was created; getView compares this
     * count with the list size.
     */
    private int fresh_cnt = 0;

    public Vw_BloodPressAdapter(LinkedList<ContentData> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        fresh_cnt = 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder; // 利用一个类来缓存数据

        // A row view is inflated only when there is none to reuse, and the holder stored in its
        // tag saves repeated findViewById lookups on later binds.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vw_bloodpress_item, viewGroup, false);

            holder = new ViewHolder();
            holder.textView_time = (TextView) view.findViewById(R.id.tvId_heartrate_time);
            holder.textView_valueName = (TextView) view.findViewById(R.id.tvId_heartrate_name);
            holder.textView_value = (TextView) view.findViewById(R.id.tvId_heartrateInfo);
            holder.rl_end_trp = (RelativeLayout) view.findViewById(R.id.rl_end_trp);
            // 将当前数据保存到缓存
            view.setTag(holder);
        } else {// 取出之前保存的数据
            holder = (ViewHolder) view.getTag();
        }



        // 然后对这个view的内部的子view进行各种赋值
        holder.textView_time.setText(mData.get(i).getTextView_t());
        holder.textView_valueName.setText(mData.get(i).getTextView_n());
        holder.textView_value.setText(mData.get(i).getTextView_v());
        // Hidden first on every bind, because a reused row may still show the marker from an
        // earlier item.
        holder.rl_end_trp.setVisibility(View.GONE);
        // The count grows with each bind of a flagged row, not with the row's position. With three
        // items, the second flagged bind gives fresh_cnt 2, and 2 + 1 == 3, so that row shows the
        // marker.
        if (mData.get(i).get_itemFlg() == 1) {
            fresh_cnt = fresh_cnt + 1;
            int tmp_cnt = (fresh_cnt + 1);
            if (tmp_cnt == mData.size()) {
                holder.rl_end_trp.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textView_time, textView_valueName, textView_value;
        RelativeLayout rl_end_trp;
    }

    public static class ContentData {
        private int icon;
        private String textView_time, textView_name, textView_value;
        /**
         * Flag read by getView, where 1 marks a row that may show the end marker; the first two
         * constructors leave it at 0.
         */
        private int trp_flg;

        public ContentData( int image, String t, String n, String v) {
            icon = image;
            textView_time = t;
            textView_name = n;
            textView_value = v;
        }
        public ContentData( String t, String n, String v) {
            textView_time = t;
            textView_name = n;
            textView_value = v;
        }
        public ContentData( String t, String n, String v,int trp_num) {
            textView_time = t;
            textView_name = n;
            textView_value = v;
            trp_flg = trp_num;
        }
        public int getIcon() {
            return icon;
        }
        public void setIcon(int icon) {
            this.icon = icon;
        }
        public String getTextView_t() {
            return this.textView_time;
        }
        public String getTextView_n() {
            return this.textView_name;
        }
        public String getTextView_v() {
            return this.textView_value;
        }
        public int get_itemFlg() {
            return this.trp_flg;
        }
        public void setTextView_t(String t) {
            this.textView_time = t;
        }
        public void setTextView_n(String n) {
            this.textView_name = n;
        }
        public void setTextView_v(String v) {
            this.textView_value = v;
        }
        /**
         * Stores the flag and returns the stored value.
         */
        public int set_itemFlg(int flg) {
            this.trp_flg = flg;
            return this.trp_flg;
        }
    }

    /**
     * Empties the shared list in place; the list view shows the change after the next
     * notifyDataSetChanged, such as the one in add.
     */
    public void clear() {
        mData.clear();
    }

    public void add(ContentData data) {
        // A list is created here only when the adapter holds null.
        if (mData == null) {
            mData = new LinkedList<>();
        }
        mData.add(data);
        notifyDataSetChanged();// 刷新Adapter的内容
    }

    public void add_trp(int trp_flg,ContentData data) {
        if (mData == null) {
            mData = new LinkedList<>();
        }

        data.set_itemFlg(trp_flg);
        mData.add(data);
        notifyDataSetChanged();// 刷新Adapter的内容
    }

    public void addFooterView_fromXML(Context context, int layoutId, ListView listView) {
        // The layout must contain a RelativeLayout with id rl_end_trp, which is made visible
        // before the view is added as a footer.
        View footView = View.inflate(context, layoutId, null);
        RelativeLayout rl_end_trp = (RelativeLayout) footView.findViewById(R.id.rl_end_trp);
        rl_end_trp.setVisibility(View.VISIBLE);
        listView.addFooterView(footView);
    }
}
