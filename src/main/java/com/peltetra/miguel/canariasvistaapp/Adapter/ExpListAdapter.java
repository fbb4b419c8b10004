/*
 * Feeds an ExpandableListView from a list of header strings and a map from each header to its
 * child strings. It inflates parent_layout for groups and child_layout for children, and sets the
 * chococooky font from assets on every text view it returns. Group and child positions double as
 * their ids, and every child is selectable.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peltetra.miguel.canariasvistaapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ExpListAdapter extends BaseExpandableListAdapter {

    private final Context _context;
    private final List<String> _listDataHeader;
    /**
     * Keyed by header text, so two equal headers share one child list, and every header in
     * _listDataHeader needs an entry here.
     */
    private final HashMap<String, List<String>> _listDataChild;


    public ExpListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // requireNonNull turns a header with no entry in the map into an immediate
        // NullPointerException.
        return Objects.requireNonNull(this._listDataChild.get(this._listDataHeader.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // Reuses the recycled row the list passes in, and inflates a new one only when convertView
        // is null.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root layout parameters in the XML are not applied.
            convertView = infalInflater.inflate(R.layout.child_layout, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.child_txt);

        // The font is loaded from assets again each time a child view is returned.
        Typeface face = Typeface.createFromAsset(_context.getAssets(),"fonts/chococooky.ttf");
        txtListChild.setTypeface(face);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same lookup as getChild, so a header missing from the map throws here too.
        return Objects.requireNonNull(this._listDataChild.get(this._listDataHeader.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.parent_layout, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.parent_txt);

        // Group headers use the same asset font as the children and also reload it on every call.
        Typeface face = Typeface.createFromAsset(_context.getAssets(),"fonts/chococooky.ttf");
        lblListHeader.setTypeface(face);

        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
