/*
 * Lets the user pick a withdrawal method: it plays a tutorial animation, opens the rules page when
 * that animation is tapped, and forwards the incoming "type" and "money" extras to the screen for
 * the chosen method. The mine_zhifubao and mine_weixin rows finish this screen after starting the
 * next one, while the mine_ka row leaves it on the back stack.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

public class TIixian extends MyActivity {
    private LinearLayout zhifubao;
    private LinearLayout weixin;
    private LinearLayout yinhangka;
    private ImageView tixianjiaocheng;
    private AlertDialog.Builder builder;
    private String type;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiixian);
        setCaption(this, "提现");
        Intent intent = getIntent();
        /**
         * 返回按钮
         */
        ((ImageView) findViewById(R.id.btnBack))
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        finish();
                    }
                });
        tixianjiaocheng = (ImageView) findViewById(R.id.jiaocheng1);
        // 播放提现教程动画
        AnimationDrawable anim = (AnimationDrawable) tixianjiaocheng
                .getBackground();
        // AnimationDrawable.start does nothing while the animation is already running, so stopping
        // first makes it restart from the first frame. The view's background must be an
        // AnimationDrawable, or the cast above throws.
        anim.stop();
        anim.start();
        // 设置GIF的点击事件
        tixianjiaocheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TIixian.this, Tixianguize.class);
                startActivity(intent);
                finish();
            }
        });
        //type说明是商家还是个人
        type = intent.getStringExtra("type");
        money = intent.getStringExtra("money");
        zhifubao = (LinearLayout) findViewById(R.id.mine_zhifubao);
        weixin = (LinearLayout) findViewById(R.id.mine_weixin);
        yinhangka = (LinearLayout) findViewById(R.id.mine_ka);
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TIixian.this, Tixianszhifubao.class);
                intent.putExtra("money", money);

                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TIixian.this, Tixiansweixin.class);

                intent.putExtra("type", type);
                intent.putExtra("money", money);
                Log.i("moneys1", money);
                startActivity(intent);
                finish();
            }
        });
        yinhangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TIixian.this, WithdrawalsActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("money", money);
                // This screen is not finished here, so Back returns to the method picker.
                startActivity(intent);
            }
        });
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed, so startActivity
     * throws. The catch then opens a web page with ACTION_VIEW instead.
     */
    private void startAppSettings() {
        try {
            PackageManager manager = getPackageManager();
            Intent it = new Intent();
            it = manager.getLaunchIntentForPackage("com.tencent.mm");
            startActivity(it);  //启动微信
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://weixin.qq.com/")));
        }
    }
}
