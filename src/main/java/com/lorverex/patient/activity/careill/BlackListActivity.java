/*
 * Shows the user's blacklist of user ids fetched from the Hyphenate chat server, with each id
 * partly masked. initData runs the server call on a new thread, replaces mDataList, and signals
 * handler, which refreshes the adapter on the thread that created it. Tapping a row opens
 * FriendDeatilActiviy with the full id.
 */
package com.lorverex.patient.activity.careill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lorverex.patient.R;
import com.lorverex.patient.van.base.BaseListActivity;
import com.lorverex.patient.van.view.pull.BaseViewHolder;

import java.util.List;

public class BlackListActivity extends BaseListActivity<String> {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbxllist);
        initView();
    }
    List<String> blackListFromServer;
    String tid;
    int page=1,rows=100;
    public void initView() {
        isAddXian = true;
        setTitle("黑名单列表", "更多");
        tv_right.setVisibility(View.GONE);
        setUpData();
        initData(1);
    }

    /**
     * getBlackListFromServer is a network call, so it runs off the calling thread. On an
     * exception, the current user and the error are logged and mDataList keeps its previous
     * contents.
     */
    private void initData(int type) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    //从服务器获取黑名单列表
                    mDataList=EMClient.getInstance().contactManager().getBlackListFromServer();
                    handler.sendEmptyMessage(1);
                    Log.i("getlist",""+mDataList.toString());
                } catch (Exception e) {
                    Log.i("getlist",EMClient.getInstance().getCurrentUser()+e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * Created during construction, so it uses that thread's looper. Any message triggers
     * notifyDataSetChanged.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new SampleViewHolder(LayoutInflater.from(this),parent);
    }

    @Override
    public void onRefresh(int mode) {
        // 1: pull down to refresh, 2: load more
        if (mode==1){
            page=1;
            initData(1);
        }else if (mode==2){
            initData(2);
        }

    }


    class SampleViewHolder extends BaseViewHolder {
        TextView name;

        public SampleViewHolder(LayoutInflater Inflater, ViewGroup parent){
            super(Inflater.inflate(R.layout.item_black,parent,false));
            name=(TextView)itemView.findViewById(R.id.name);
        }

        @Override
        public void onBindViewHolder(int pos) {

            // Keeps characters 0 to 2 and 7 onward; an id shorter than 7 characters is shown
            // as it is.
            String id=mDataList.get(pos);
            // For example, "1234567890" is shown as "123****890".
            name.setText(id.length()>=7 ? id.substring(0,3)+"****"+id.substring(7,id.length()) : id);
        }

        @Override
        public void onItemClick(View view, int position) {
            Intent intent=new Intent();
            intent.setClass(BlackListActivity.this,FriendDeatilActiviy.class);
            // Passes the unmasked id, not the masked text shown in the row.
            intent.putExtra("fid",mDataList.get(position));
            startActivity(intent);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending refresh message so it is not handled after the screen is destroyed.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }


}
