/*
 * Base fragment with a shared title bar: subclasses assign view to their inflated root before
 * calling setTitle or setTitle1, which look the bar widgets up inside it; while view is still null
 * the lookup throws.
 */
package com.lorverex.patient.van.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyApplication;
import com.lorverex.patient.van.util.SpUtil;

public class BaseFragment extends Fragment {

    public TextView tv_right;
    public TextView tv_title;
    public ImageView im_left;
    /**
     * Read once per instance, when the fragment object is constructed, with an empty string as the
     * default.
     */
    public String device_token= SpUtil.getString(MyApplication.getContext(),"deviceToken","");

    public View view;

    public void setTitle(String title){
        tv_title = (TextView) view.findViewById(R.id.tv_basetitle);
        tv_right = (TextView) view.findViewById(R.id.tv_baseright);
        im_left = (ImageView) view.findViewById(R.id.iv_baseleft);

        tv_title.setText(title);
        im_left.setVisibility(View.INVISIBLE);
        tv_right.setVisibility(View.INVISIBLE);
    }
    /**
     * Unlike setTitle it leaves the right text view alone and never assigns tv_right.
     */
    public void setTitle1(String title){
        tv_title = (TextView) view.findViewById(R.id.tv_basetitle);
        im_left = (ImageView) view.findViewById(R.id.iv_baseleft);

        tv_title.setText(title);
        im_left.setVisibility(View.INVISIBLE);
    }

}
