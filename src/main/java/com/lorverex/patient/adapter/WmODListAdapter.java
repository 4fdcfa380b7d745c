/*
 * Drives an expandable list of stores and their drugs. Each group is a KVModel whose body is both
 * the text of the group row and the key of its children in childMap. Child counts and child rows
 * use that same lookup, so a group whose body has no entry shows no children. Child rows show the
 * drug name, the price as text, the bought quantity and an image loaded through the ImageLoader
 * singleton. Both maps are held by reference, so changes to them appear only after the list is
 * redrawn.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.KVModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 西药订单详情列表: groups are the stores (KVModel, body = store name and service fee), children the
 * drugs of each store, kept in childMap under the group's getBody(). Read only, unlike CarListAdapter.
 */
public class WmODListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<KVModel> groupData;
    private Map<String, List<DrugModel>> childMap;

    public WmODListAdapter(Context context, List<KVModel> groupData, Map<String, List<DrugModel>> childMap) {
        mContext = context;
        this.groupData = groupData;
        this.childMap = childMap;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing map entry counts as zero children, e.g. a store whose body has no list expands
        // to nothing.
        List<DrugModel> list = childMap.get(groupData.get(groupPosition).getBody());
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here. The list only calls it for child indexes below
        // getChildrenCount, which is zero when the entry is missing.
        return childMap.get(groupData.get(groupPosition).getBody()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions. They identify the same row only while groupData and
        // childMap keep their order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wm_od_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.medicine_name_tv)).setText(groupData.get(groupPosition).getBody());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_wm_detail, parent, false);
        }
        DrugModel model = (DrugModel) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.drug_name)).setText(model.getMedicineName());
        ((TextView) convertView.findViewById(R.id.drug_price)).setText(model.getPrice());
        ((TextView) convertView.findViewById(R.id.num_tv)).setText("X" + model.getBuyNum());
        // No display options are passed, so the loader's configured defaults apply here rather
        // than the placeholders in MyListBaseAdapter.
        ImageLoader.getInstance().displayImage(model.getImage(), (ImageView) convertView.findViewById(R.id.drug_image));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false disables the drug rows, so tapping one is not handled as a child click.
        return false;
    }
}
