// Stand-in for TakePhoto's base activity: getTakePhoto() hands back a stand-in photo through takeSuccess/takeFail.
package com.jph.takephoto.app;

import android.app.Activity;

public class TakePhotoActivity extends Activity {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    public void takeSuccess(String imagePath) {
    }

    public void takeFail(String msg) {
    }
}
