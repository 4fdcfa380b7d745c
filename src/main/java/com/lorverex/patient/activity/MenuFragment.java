/*
 * Builds the home menu as a grid of text entries from a fixed table, and each entry opens its
 * activity when tapped. On every resume it shows or hides the unread badge from the chat SDK's
 * unread message count. The table is the only source of entries, so adding a row adds a button in
 * that position. newInstance stores the caller's text under "pushMessage" in the arguments, and
 * this class never reads it back.
 */
package com.lorverex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.Baoguangtai;
import com.lorverex.patient.activity.appointment.Chanqian;
import com.lorverex.patient.activity.appointment.Eyes;
import com.lorverex.patient.activity.appointment.Jujiayanglao;
import com.lorverex.patient.activity.appointment.Zhengxing;
import com.lorverex.patient.activity.appointment.Zimeiti;
import com.lorverex.patient.activity.careill.ListActivity;
import com.lorverex.patient.activity.fragment.BaseFragment;
import com.lorverex.patient.activity.medicine.Hanjianbing;
import com.lorverex.patient.activity.newbanben.Daikuan;
import com.lorverex.patient.activity.newbanben.Doct;
import com.lorverex.patient.activity.newbanben.Jingjirenlist;
import com.lorverex.patient.activity.newbanben.Medicine;
import com.lorverex.patient.activity.newbanben.NurseActivity;
import com.lorverex.patient.activity.newbanben.Tijian;
import com.lorverex.patient.activity.newbanben.Yiyuan;
import com.lorverex.patient.activity.newbanben.Zhongyi;
import com.lorverex.patient.doctor.ChinaMingyi;
import com.lorverex.patient.doctor.ChinaZhuanke;

/**
 * 首页：主界面content_frame中的菜单，标题栏进入个人中心和一键呼叫
 */
public class MenuFragment extends BaseFragment {
    /** 首页入口：标题、打开的页面和页面类型leixing（可无） */
    private static final Object[][] ENTRIES = {
            {"医生上门", Doct.class},
            {"护士上门", NurseActivity.class},
            {"体检上门", Tijian.class},
            {"养生理疗", Zhongyi.class},
            {"周边医院", Yiyuan.class},
            {"中国名医", ChinaMingyi.class},
            {"中国名院", ChinaZhuanke.class},
            {"男科*妇科*产科", Chanqian.class},
            {"眼科", Eyes.class},
            {"居家养老", Jujiayanglao.class},
            {"整形", Zhengxing.class},
            {"送药上门", Medicine.class},
            {"医疗经纪人", Jingjirenlist.class},
            {"医生医院名优榜", Baoguangtai.class, 1},
            {"曝光台", Baoguangtai.class, 2},
            {"自媒体", Zimeiti.class},
            {"罕见病", Hanjianbing.class},
            {"贷款看病", Daikuan.class},
            {"附近患者", ListActivity.class},
    };

    /**
     * Arguments survive when the system recreates the fragment, so the type goes in a Bundle
     * rather than a field.
     */
    public static MenuFragment newInstance(String type) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putString("pushMessage", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, because the framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        GridLayout entries = (GridLayout) view.findViewById(R.id.menu_entries);
        for (final Object[] entry : ENTRIES) {
            // Each item is inflated against the grid so its layout params come from GridLayout,
            // then added explicitly below; the order of rows in ENTRIES is the order in the grid.
            TextView item = (TextView) inflater.inflate(R.layout.item_menu_entry, entries, false);
            item.setText((String) entry[0]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), (Class<?>) entry[1]);
                    // Only rows with a third element pass it as "leixing": the two Baoguangtai
                    // rows send 1 and 2, and every other row sends no extra.
                    if (entry.length > 2) {
                        intent.putExtra("leixing", (Integer) entry[2]);
                    }
                    startActivity(intent);
                }
            });
            entries.addView(item);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge view may be absent, so its visibility is set only when one exists: VISIBLE for
        // any unread count above zero, GONE at zero.
        if (getUnreadImage() != null) {
            setUnreadImageVisible(EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty because the whole menu is static and is built in onCreateView.
     */
    @Override
    protected void lazyLoad() {
    }
}
