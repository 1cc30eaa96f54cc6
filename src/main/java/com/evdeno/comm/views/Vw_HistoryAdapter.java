/*
 * Feeds a list view with sport history rows: each HistoryData holds nine display strings, and
 * getView inflates item_sport_list only when no recycled row is offered. It caches the row's text
 * views in a ViewHolder stored as the view's tag, then copies the item's strings into them. The
 * adapter keeps the LinkedList reference it was given, so edits through add and add_trp also show
 * in the caller's list unless that list was null. Each add calls notifyDataSetChanged so the list
 * view redraws.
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

public class Vw_HistoryAdapter extends BaseAdapter {

    /**
     * Shared with the caller by reference. getCount, getItem and clear dereference it directly, so
     * it must be non-null before the list view asks for rows. Only add and add_trp create a list
     * when it is null.
     */
    private LinkedList<HistoryData> mData;
    private Context mContext;

    public Vw_HistoryAdapter(LinkedList<HistoryData> mData, Context mContext) {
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
        // The position doubles as the id, so a row's id shifts by one when add_trp inserts above
        // it.
        return i;
    }

    /**
     * A recycled row is reused as is; only a fresh inflation pays for the findViewById lookups.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; passing the parent
            // still lets the layout's own params apply.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_list, viewGroup, false);

            holder = new ViewHolder() ;

            holder.tt_yesterday = (TextView) convertView.findViewById(R.id.tt_yesterday);
            holder.tt_yesterday_time = (TextView) convertView.findViewById(R.id.tt_yesterday_time);
            holder.tt_run = (TextView) convertView.findViewById(R.id.tt_run);
            holder.tt_when_long = (TextView) convertView.findViewById(R.id.tt_when_long);
            holder.tt_distance = (TextView) convertView.findViewById(R.id.tt_distance);
            holder.tt_consume = (TextView) convertView.findViewById(R.id.tt_consume);
            holder.tt_hour_time = (TextView) convertView.findViewById(R.id.tt_hour_time);
            holder.tt_distance_st = (TextView) convertView.findViewById(R.id.tt_distance_st);
            holder.tt_km = (TextView) convertView.findViewById(R.id.tt_km);
            holder.tt_num = (TextView) convertView.findViewById(R.id.tt_num);
            // Storing the holder as the tag is what lets the else branch below recover the lookups
            // when this view is reused.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bound text view is set again on every call, so a reused row does not keep the
        // previous item's text in those views.
        HistoryData data = mData.get(i);
        holder.tt_yesterday.setText(data.getTradeYesterday());
        holder.tt_yesterday_time.setText(data.getTradeYTime());
        holder.tt_run.setText(data.getTradeRun());
        holder.tt_when_long.setText(data.getTradeWhenLong());
        holder.tt_distance.setText(data.getTradeDistance());
        holder.tt_consume.setText(data.getTradeConsune());
        holder.tt_hour_time.setText(data.getTradeHourTime());
        holder.tt_distance_st.setText(data.getTradeDistanceSt());
        holder.tt_num.setText(data.getTradeNum());


        return convertView;
    }

    /**
     * Per-row cache of the child text views, created once per inflated row.
     */
    private class ViewHolder {
        TextView tt_yesterday;
        TextView tt_yesterday_time;
        TextView tt_run;
        TextView tt_when_long;
        TextView tt_distance;
        TextView tt_consume;
        TextView tt_hour_time;
        TextView tt_distance_st;
        TextView tt_km;
        TextView tt_num;


    }

    /**
     * Empties the list without notifyDataSetChanged. The list view picks up the change on its next
     * notify, such as the one a later add makes.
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
     * Inserts at a position; for example, index 0 puts the new row at the top. LinkedList throws
     * IndexOutOfBoundsException for an index below 0 or above the current size.
     */
    public void add_trp(int index, HistoryData contentData) {
        if (mData == null)
            mData = new LinkedList<HistoryData>();

        mData.add(index, contentData);
        notifyDataSetChanged();
    }

    /**
     * Plain holder of strings that the adapter shows as given, with no formatting of its own.
     */
    public static class HistoryData {
        private String tradeYesterday;
        private String tradeYTime;
        private String tradeRun;
        private String tradeWhenLong;
        private String tradeDistance;
        private String tradeConsune;
        private String tradeHourTime;
        private String tradeDistanceSt;
        private String tradeNum;

        /**
         * tradeYesterday has no parameter here, so it stays null until setTradeYesterday fills it.
         */
        public HistoryData(String tradeYTime, String tradeRun, String tradeWhenLong,
                                    String tradeDistance, String tradeConsune, String tradeHourTime, String tradeDistanceSt,String tradeNum) {

            this.tradeYTime = tradeYTime;
            this.tradeRun = tradeRun;
            this.tradeWhenLong = tradeWhenLong;
            this.tradeDistance = tradeDistance;
            this.tradeConsune = tradeConsune;
            this.tradeHourTime = tradeHourTime;
            this.tradeDistanceSt = tradeDistanceSt;
            this.tradeNum = tradeNum;
        }

        public String getTradeYesterday() {
            return tradeYesterday;
        }

        public void setTradeYesterday (String tradeYesterday) {
            this.tradeYesterday = tradeYesterday;
        }

        public String getTradeYTime() {
            return tradeYTime;
        }

        public void setTradeYTime(String tradeYTime) {
            this.tradeYTime = tradeYTime;
        }

        public String getTradeRun() {
            return tradeRun;
        }

        public void setTradeRun(String tradeRun) {
            this.tradeRun = tradeRun;
        }

        public String getTradeWhenLong() {
            return tradeWhenLong;
        }

        public void setTradeWhenLong(String tradeWhenLong) {
            this.tradeWhenLong = tradeWhenLong;
        }
        public String getTradeDistance() {
            return tradeDistance;
        }
        public void setTradeDistance(String tradeDistance) {
            this.tradeDistance = tradeDistance;
        }

        public String getTradeConsune() {
            return tradeConsune;
        }

        public void setTradeConsune(String tradeConsune) {
            this.tradeConsune = tradeConsune;
        }

        public String getTradeHourTime() {
            return tradeHourTime;
        }

        public void setTradeHourTime(String tradeHourTime) {
            this.tradeHourTime = tradeHourTime;
        }

        public String getTradeDistanceSt() {
            return tradeDistanceSt;
        }

        public void setTradeDistanceSt(String tradeDistanceSt) {
            this.tradeDistanceSt = tradeDistanceSt;
        }

        public String getTradeNum() {
            return tradeNum;
        }

        public void setTradeNum(String tradeNum) {
            this.tradeNum = tradeNum;
        }


    }

}
