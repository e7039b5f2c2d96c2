/*
 * Stand-in for ShareSDK's one-key share panel: show opens a plain dialog listing what is shared.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
    private String title, titleUrl, text, url, comment, site, siteUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Only shows the fields in a dialog and shares nothing, unlike the library's panel of
     * platforms.
     */
    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text + "\n" + url + "\n" + comment + "\n" + site)
                .setPositiveButton("确定", null)
                .show();
    }
}
