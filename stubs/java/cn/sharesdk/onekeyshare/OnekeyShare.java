// Stand-in for ShareSDK's one-key share panel: keeps what is set and shows it in a plain dialog.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setTitleUrl(String s) {
        titleUrl = s;
    }

    public void setText(String s) {
        text = s;
    }

    public void setImageUrl(String s) {
        imageUrl = s;
    }

    public void setUrl(String s) {
        url = s;
    }

    public void setSite(String s) {
        site = s;
    }

    public void setSiteUrl(String s) {
        siteUrl = s;
    }

    /**
     * Opens a plain alert with the title, text and link instead of ShareSDK's platform-choice
     * panel, and nothing is shared.
     */
    public void show(Context context) {
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(text + "\n" + (url != null ? url : titleUrl))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
