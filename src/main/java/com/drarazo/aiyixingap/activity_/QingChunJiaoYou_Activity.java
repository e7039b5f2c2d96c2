/*
 * Portrait-only screen that swaps category fragments into R.id.fl_content through
 * QingChunJiaoYou_FramentController. Fragment 0 is shown on creation. Each radio tab maps to an
 * index from 1 to 6. The quanbu label clears the tabs and returns to fragment 0. The wodehuodong
 * label opens WoDe_HuoDongActivity, and the back button finishes the activity.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarazo.aiyixingap.R;

import utils.QingChunJiaoYou_FramentController;

public class QingChunJiaoYou_Activity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_tab;
    private QingChunJiaoYou_FramentController controller;
    private ImageButton fanhui;
    private TextView wodehuodong;
    private TextView quanbu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qing_chun_jiao_you_);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before showFragment and before initView, so the controller exists by the time
        // any listener can call it.
        controller = QingChunJiaoYou_FramentController.getInstance(this,
                R.id.fl_content);
        controller.showFragment(0);
        System.out
                .println("--------------------------Test_Activity--------------------");
        initView();
        fenl();
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    private void initView() {
        rg_tab = (RadioGroup) findViewById(R.id.rg_tabzhu);
        rg_tab.setOnCheckedChangeListener(this);
        fanhui = (ImageButton) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        System.out
                .println("--------------------------Test_Activity--initView()------------------");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps tab ids to fragment indexes 1 to 6. An id matching no case, such as -1 when the
        // check is cleared, changes nothing.
        switch (checkedId) {
            case R.id.rb_lzy:
                controller.showFragment(1);
                System.out
                        .println("--------------------------Test_Activity--showFragment(0)------------------");

                break;
            case R.id.huwai: {
                controller.showFragment(2);
                System.out
                        .println("--------------------------Test_Activity--showFragment(1)------------------");

                break;
            }
            case R.id.yundong:
                controller.showFragment(3);
                break;
            case R.id.youxi:
                controller.showFragment(4);
                break;
            case R.id.yinyue:
                controller.showFragment(5);
                break;
            case R.id.qita:
                controller.showFragment(6);
                break;
        }
    }

    /**
     * 用于给分离出来的界面进行点击
     */
    private void fenl() {
        quanbu = (TextView) findViewById(R.id.quanbu);
        quanbu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the check fires onCheckedChanged with -1, which the switch ignores. It
                // also lets a tab picked again later fire a new change event.
                rg_tab.clearCheck();
                controller.showFragment(0);

            }
        });
        wodehuodong = (TextView) findViewById(R.id.wodehuodong);
        wodehuodong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a separate activity rather than a fragment, so this activity and its
                // current fragment stay underneath in the back stack.
                Intent intent = new Intent(QingChunJiaoYou_Activity.this,
                        WoDe_HuoDongActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        System.out.println("------------Destroy()----------");
    }

}
