/*
 * Base activity for screens: on creation it reports app start to the Umeng push agent, and it
 * offers two helpers that subclasses call after setContentView. shipei scales the whole content
 * view through SupportMultipleScreensUtil, and setTitle fills a shared title bar whose left image
 * closes the screen.
 */
package com.lorverex.patient.van.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.util.SupportMultipleScreensUtil;

public class BaseActivity extends Activity {

    public TextView tv_right;
    public TextView tv_title;
    public ImageView im_left;

    /**
     * Only forwards to the framework; the push-agent call lives in the single-argument onCreate,
     * not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();
    }
    public void shipei(){
        View view = this.findViewById(android.R.id.content);
        SupportMultipleScreensUtil.init(this.getApplication());
        SupportMultipleScreensUtil.scale(view);
    }

    /**
     * Looks the bar views up by id on every call; if the current layout lacks them, findViewById
     * returns null and setText throws.
     */
    public void setTitle(String title,String right){
        tv_right = (TextView) this.findViewById(R.id.tv_baseright);
        tv_title = (TextView) this.findViewById(R.id.tv_basetitle);
        im_left = (ImageView) this.findViewById(R.id.iv_baseleft);

        tv_title.setText(title);
        tv_right.setText(right);

        im_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
