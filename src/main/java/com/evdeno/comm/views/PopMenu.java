/*
 * Builds a fixed-width popup holding a ListView whose inline adapter reads from itemList and
 * iconList. Items and icons are appended separately and matched by index, and each append
 * refreshes the list. Clicks go straight to the listener set on the ListView. The popup is shown
 * below an anchor and closed with dismiss().
 */
package com.evdeno.comm.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Drop-down menu: a list of icon + text rows shown below an anchor.
 */
public class PopMenu {
    private Context context;
    private ArrayList<String> itemList = new ArrayList<String>();
    private ArrayList<Integer> iconList = new ArrayList<Integer>();
    private PopupWindow popupWindow;
    private ListView listView;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The row count follows the items only, so icons beyond the item count are never
            // shown.
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused, and a new row is inflated only when none is passed in.
                convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.text)).setText(itemList.get(position));
            ImageView iv = (ImageView) convertView.findViewById(R.id.item_image);
            // A row whose index has no icon gets no setImageResource call.
            if (position < iconList.size()) {
                iv.setImageResource(iconList.get(position));
            }
            return convertView;
        }
    };

    public PopMenu(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The width comes from the popmenu_width dimension, and the height wraps the rows.
        popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable and outside-touchable lets it take key focus and close on a
        // touch outside it; the transparent background drawable is set alongside these.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void addItems(String[] items) {
        itemList.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();
    }

    public void addIcons(Integer[] icons) {
        iconList.addAll(Arrays.asList(icons));
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
