/*
 * A fragment that shows one line of text, which the creator passes as the "text" argument.
 * onCreate reads the argument before onCreateView puts it into the inflated layout's TextView.
 */
package com.evdeno.tjdAstrum.ui_page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeno.tjdAstrum.R;

public class SimpleFragment extends BaseFragment{

    private String text = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments bundle the text stays empty, so onCreateView always has a value to
        // set, even when the fragment is created bare.
        text = bundle != null ?  bundle.getString("text") : "";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.simple_fragment_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_fragment);
        tv.setText(text);
        return view;
    }

}
