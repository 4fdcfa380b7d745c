/*
 * Fetches the notice list once, when the activity is created, and shows it in a two-line list. The
 * request carries only the session fields. On code 1, each notice becomes a row: the first line
 * joins its title and creation time, the second line is its content, and the rows are bound
 * through a SimpleAdapter.
 */
package com.lorverex.patient.activity.personCenter;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.Urls;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息：平台公告列表，每条显示标题、时间和内容
 */
public class XitonginfoActiviry extends MyActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitonginfo);
        setCaption(this, "系统消息");
        listView = (ListView) findViewById(R.id.xitong_list);
        // The request starts from onCreate only, so the list is not refreshed when the user
        // returns to the screen.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", SpUtil.getString(this, "phoneNo", ""));
        params.addBodyParameter("clientId", SpUtil.getString(this, "clientId", ""));
        params.addBodyParameter("sessionKey", SpUtil.getString(this, "sessionKey", ""));
        params.addBodyParameter("version", "5.0");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls.xitonginfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    if (jobj.getInt("code") == 1) {
                        // One formatter serves the whole loop; it formats in the device's default
                        // time zone and locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        JSONArray info = jobj.getJSONArray("info");
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject notice = info.getJSONObject(i);
                            Map<String, String> row = new HashMap<String, String>();
                            // createTime is read as epoch milliseconds, formatted as
                            // year-month-day hour:minute, and appended to the title after two
                            // spaces.
                            row.put("title", notice.getString("title") + "  "
                                    + sdf.format(new Date(notice.getLong("createTime"))));
                            // A notice missing title, createTime or content throws, which abandons
                            // the whole list rather than skipping that notice.
                            row.put("content", notice.getString("content"));
                            data.add(row);
                        }
                        // The keys title and content map to text1 and text2 of the platform's
                        // two-line item layout.
                        listView.setAdapter(new SimpleAdapter(XitonginfoActiviry.this, data,
                                android.R.layout.simple_list_item_2, new String[]{"title", "content"},
                                new int[]{android.R.id.text1, android.R.id.text2}));
                    } else {
                        // Other codes show the server's msg and leave the list empty.
                        ToastUtils.showToast(XitonginfoActiviry.this, jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(XitonginfoActiviry.this, "请检查网络连接");
            }
        });
    }
}
