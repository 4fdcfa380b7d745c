/*
 * Screen titled for loan-based care with one image that, when tapped, launches the installed app
 * whose package is com.tencent.mm.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

public class Daikuan extends MyActivity {
    private ImageView guanzhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daikuan);
        setCaption(this,"贷款看病");
        guanzhu=(ImageView)findViewById(R.id.guanzhu);
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageManager packageManager = getPackageManager();
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null when that package is absent or has no
                // launcher entry, and the tap then does nothing.
                intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                // 未安装微信时没有启动意图
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
