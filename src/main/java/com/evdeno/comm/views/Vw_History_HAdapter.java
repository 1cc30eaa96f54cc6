/*
 * Backs a list view of track records: each HistoryData carries seven strings. getView inflates
 * item_sport_list_h only when no recycled row is offered, keeps its seven text views in a
 * ViewHolder set as the row's tag, and copies the item's strings into them on every call. add and
 * add_trp append to or insert into the LinkedList handed to the constructor, creating one if it
 * was null. Both then call notifyDataSetChanged so the list view refreshes.
 */
package com.evdeno.comm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

import java.util.LinkedList;

public class Vw_History_HAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in. getCount, getItem and clear use it
     * without a null check, so it must exist before the adapter is attached.
     */
    private LinkedList<HistoryData> mData;
    private Context mContext;

    public Vw_History_HAdapter(LinkedList<HistoryData> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;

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
        // Positions serve as ids, so a row's id changes when add_trp inserts before it.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with attachToRoot false, since the list view attaches rows itself; the
            // parent still supplies layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_list_h, viewGroup, false);

            holder = new ViewHolder() ;

            holder.tt_city = (TextView) convertView.findViewById(R.id.tt_city);
            holder.tt_motion_pattern = (TextView) convertView.findViewById(R.id.tt_motion_pattern);
            holder.tt_startTime = (TextView) convertView.findViewById(R.id.tt_startTime);
            holder.tt_TrackId = (TextView) convertView.findViewById(R.id.tt_TrackId);
            holder.tt_endTime = (TextView) convertView.findViewById(R.id.tt_endTime);
            holder.tt_Sdistance = (TextView) convertView.findViewById(R.id.tt_Sdistance);
            holder.tt_distance_unit = (TextView) convertView.findViewById(R.id.tt_distance_unit);
            // The tag carries the holder to later calls that receive this view for reuse, skipping
            // the seven lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // LinkedList.get walks the list to position i, so the item is fetched once here and reused
        // for all seven fields.
        HistoryData data = mData.get(i);
        holder.tt_city.setText(data.getTradeCity());
        holder.tt_motion_pattern.setText(data.getTradeMpattern());
        holder.tt_startTime.setText(data.getTradeStartTime());
        holder.tt_TrackId.setText(data.gettradeId());
        holder.tt_endTime.setText(data.getTradeEndTime());
        holder.tt_Sdistance.setText(data.getTradeSdis());
        holder.tt_distance_unit.setText(data.getTradeSdisUnit());

        return convertView;
    }

    private class ViewHolder {
        TextView tt_city;
        TextView tt_motion_pattern;
        TextView tt_startTime;
        TextView tt_TrackId;
        TextView tt_endTime;
        TextView tt_Sdistance;
        TextView tt_distance_unit;


    }

    /**
     * Does not notify; a redraw follows the next add, add_trp or explicit notifyDataSetChanged.
     */
    public void clear() {
        mData.clear();
    }


    public void add(HistoryData contentData) {
        if (mData == null)
            mData = new LinkedList<HistoryData>();

        mData.add(contentData);
        notifyDataSetChanged();
    }

    /**
     * For example, add_trp(0, item) puts the newest track first. An index outside 0 to size makes
     * LinkedList throw IndexOutOfBoundsException.
     */
    public void add_trp(int index, HistoryData contentData) {
        if (mData == null)
            mData = new LinkedList<HistoryData>();

        mData.add(index, contentData);
        notifyDataSetChanged();
    }

    /**
     * Every field has a setter; a change reaches the screen when the row is next bound, for
     * example after notifyDataSetChanged.
     */
    public static class HistoryData {
        private String tradeCity;
        private String tradeMpattern;
        private String tradeStartTime;
        private String tradeId;
        private String tradeEndTime;
        private String tradeSdis;
        private String tradeSdisUnit;

        /**
         * Argument order matches the field order, with city first and distance unit last.
         */
        public HistoryData(String tradeCity, String tradeMpattern, String tradeStartTime, String tradeId,
                           String tradeEndTime, String tradeSdis, String tradeSdisUnit) {

            this.tradeCity = tradeCity;
            this.tradeMpattern = tradeMpattern;
            this.tradeStartTime = tradeStartTime;
            this.tradeId = tradeId;
            this.tradeEndTime = tradeEndTime;
            this.tradeSdis = tradeSdis;
            this.tradeSdisUnit = tradeSdisUnit;

        }

        public String gettradeId() {
            return tradeId;
        }

        public void settradeId(String tradeId) {
            this.tradeId = tradeId;
        }
        public String getTradeStartTime() {
            return tradeStartTime;
        }
        public String getTradeSdisUnit() {
            return tradeSdisUnit;
        }

        public void setTradeSdisUnit(String tradeSdisUnit) {
            this.tradeSdisUnit = tradeSdisUnit;
        }

        public void setTradeStartTime(String tradeStartTime) {
            this.tradeStartTime = tradeStartTime;
        }

        public String getTradeSdis() {
            return tradeSdis;
        }

        public void setTradeSdis(String tradeSdis) {
            this.tradeSdis = tradeSdis;
        }

        public String getTradeEndTime() {
            return tradeEndTime;
        }

        public void setTradeEndTime(String tradeEndTime ) {
            this.tradeEndTime = tradeEndTime;
        }

        public String getTradeCity() {
            return tradeCity;
        }

        public void setTradeCity(String tradeCity) {
            this.tradeCity = tradeCity;
        }

        public String getTradeMpattern() {
            return tradeMpattern;
        }

        public void setTradeMpattern(String tradeMpattern) {
            this.tradeMpattern = tradeMpattern;
        }


    }

}
