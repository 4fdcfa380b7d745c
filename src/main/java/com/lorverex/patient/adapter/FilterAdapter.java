package com.lorverex.patient.adapter;

import android.content.Context;

import com.lorverex.patient.R;
import com.lorverex.patient.model.FilterModel;

import java.util.List;

/**
 * 筛选列表 (city, hospital or department names); clicks are handled by the activity.
 */
public class FilterAdapter extends CommonAdapter<FilterModel> {

    /**
     * Takes the list before the context, the reverse of CommonAdapter's order.
     */
    public FilterAdapter(List<FilterModel> list, Context context) {
        super(context, list, R.layout.item_filter);
    }

    @Override
    public void convert(ViewHolder holder, FilterModel model, int position) {
        // Only the name is shown. The id is not used here.
        holder.setText(R.id.filter_name_tv, model.getName());
    }
}
