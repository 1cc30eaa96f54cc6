/*
 * Fills a list view with health rows: each ContentData holds seven value strings plus three public
 * unit strings. getView inflates list_item_health for new rows, keeps ten text views in a
 * ViewHolder stored as the tag, and copies all ten strings in on each bind. The constructor sets
 * the values and Set_Uint sets the units separately, so units stay null for items where Set_Uint
 * is never called. add appends to the caller's LinkedList, creating one if it is null, and then
 * notifies the list view.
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

public class Vw_StepAdapter extends BaseAdapter {

    /**
     * The list passed in, not a copy. getCount, getItem and clear use it directly, so it must be
     * non-null before binding.
     */
    private LinkedList<ContentData> mData;
    private Context mContext;

    public Vw_StepAdapter(LinkedList<ContentData> mData, Context mContext) {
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
        // Row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row, while the parent still
            // supplies layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_health, viewGroup, false);
            holder = new ViewHolder();
            holder.textView_hour = (TextView) convertView.findViewById(R.id.text_time);
            holder.textView_stepnum = (TextView) convertView.findViewById(R.id.tt_stepnum);
            holder.textView_kal = (TextView) convertView.findViewById(R.id.tt_kal);
            holder.textView_km = (TextView) convertView.findViewById(R.id.tt_km);
            holder.tt_stepnum_unit = (TextView) convertView.findViewById(R.id.tt_stepnum_unit);
            holder.tt_kal_unit = (TextView) convertView.findViewById(R.id.tt_kal_unit);
            holder.tt_km_unit = (TextView) convertView.findViewById(R.id.tt_km_unit);
            holder.textView_step = (TextView) convertView.findViewById(R.id.tt_step);
            holder.textView_engry = (TextView) convertView.findViewById(R.id.tt_engry);
            holder.textView_dis = (TextView) convertView.findViewById(R.id.tt_dis);
            // The tag lets the else branch recover the ten lookups when this row is recycled.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each mData.get(i) walks the LinkedList to position i, so one bind makes ten such walks.
        holder.textView_hour.setText(mData.get(i).getTextView_hour());
        holder.textView_stepnum.setText(mData.get(i).getTextView_stepnum());
        holder.textView_kal.setText(mData.get(i).getTextView_kal());
        holder.textView_km.setText(mData.get(i).getTextView_km());
        // Units are read straight from the public fields rather than through getters.
        holder.tt_stepnum_unit.setText(mData.get(i).textView_stepnum_unit);
        holder.tt_kal_unit.setText(mData.get(i).textView_kal_unit);
        holder.tt_km_unit.setText(mData.get(i).textView_km_unit);

        holder.textView_step.setText(mData.get(i).getTextView_step());
        holder.textView_engry.setText(mData.get(i).getTextView_engry());
        holder.textView_dis.setText(mData.get(i).getTextView_dis());

        return convertView;
    }

    private class ViewHolder {
        TextView textView_hour;
        TextView textView_stepnum;
        TextView textView_kal;
        TextView textView_km;
        TextView tt_stepnum_unit;
        TextView tt_kal_unit;
        TextView tt_km_unit;
        TextView textView_step;
        TextView textView_engry;
        TextView textView_dis;


    }

    /**
     * Removes all items without notifying; the next add's notifyDataSetChanged refreshes the view.
     */
    public void clear() {
        mData.clear();
    }


    public void add(ContentData contentData) {
        if (mData == null)
            mData = new LinkedList<ContentData>();

        mData.add(contentData);
        notifyDataSetChanged();
    }

    /**
     * String-only row model; the adapter shows each value as given, with no conversion.
     */
    public static class ContentData {
        private String textView_hour;
        private String textView_stepnum;
        private String textView_kal;
        private String textView_km;
        private String textView_step;
        private String textView_engry;
        private String textView_dis;
        public String textView_stepnum_unit;
        public String textView_kal_unit;
        public String textView_km_unit;
        /**
         * Parameter order differs from the field order: hour, step, engry and dis come first, then
         * stepnum, kal and km. Positional calls must follow this order.
         */
        public ContentData (String hour, String step, String engry, String dis , String stepnum ,String kal, String km) {
            this.textView_hour = hour;
            this.textView_step = step;
            this.textView_engry = engry;
            this.textView_dis = dis;
            this.textView_stepnum = stepnum;
            this.textView_kal = kal;
            this.textView_km = km;


        }

        /**
         * The three units pair with stepnum, kal and km in that order; the adapter reads them on
         * the next bind.
         */
        public void Set_Uint(String stepnum_unit,String kal_unit,String km_unit ){
            this.textView_stepnum_unit  = stepnum_unit;
            this.textView_kal_unit = kal_unit;
            this.textView_km_unit = km_unit;
        }


        public String  getTextView_hour() {
            return textView_hour;
        }

        public void setTextView_hour (String hour) {
            this.textView_hour = hour;
        }

        public String getTextView_stepnum() {
            return textView_stepnum;
        }

        public void setTextView_stepnum(String stepnum) {
            this.textView_stepnum = stepnum;
        }

        public String getTextView_kal() {
            return textView_kal;
        }

        public void setTextView_kal(String kal) {
            this.textView_kal = kal;
        }
        public String getTextView_km() {
            return textView_km;
        }
        public void setTextView_km(String km) {
            this.textView_km = km;
        }

        public String getTextView_step() {
            return textView_step;
        }
        public void setTextView_step(String step) {
            this.textView_step = step;
        }
        public String getTextView_engry() {
            return textView_engry;
        }

        public void setTextView_engry(String engry) {
            this.textView_engry = engry;
        }

        public String getTextView_dis() {
            return textView_dis;
        }

        public void setTextView_dis(String dis) {
            this.textView_dis = dis;
        }
    }

}
