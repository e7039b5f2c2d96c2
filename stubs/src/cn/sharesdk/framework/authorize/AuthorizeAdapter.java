/*
 * Stand-in for ShareSDK's authorize page adapter: a title bar above a body, inside one frame.
 */
package cn.sharesdk.framework.authorize;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    private TitleLayout titleLayout;
    private LinearLayout bodyView;

    public void setContext(Context context) {
        FrameLayout frame = new FrameLayout(context);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        titleLayout = new TitleLayout(context);
        bodyView = new LinearLayout(context);
        page.addView(titleLayout);
        page.addView(bodyView);
        frame.addView(page);
    }

    public void onCreate() {
    }

    /**
     * Does nothing here; in ShareSDK it hides the ShareSDK logo on the authorize page.
     */
    protected void hideShareSDKLogo() {
    }

    protected void disablePopUpAnimation() {
    }

    protected TitleLayout getTitleLayout() {
        return titleLayout;
    }

    protected LinearLayout getBodyView() {
        return bodyView;
    }
}
