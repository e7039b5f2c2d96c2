/*
 * A fragment collects the principal's name and phone, two contacts with their duty and phone, and
 * the organisation's contact details. It checks them one at a time in a fixed order and writes
 * each accepted value into the shared static PanDuan.map. The view is inflated once and then
 * reused, so text the user entered survives a return from the next step. When every check passes,
 * replaceRightView swaps in JGZhuCe3_Activity, which adds to the same map and posts it. Any
 * failing check shows a toast and stops the chain at that field.
 */
package com.drarazo.aiyixingap.activity_;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarazo.aiyixingap.R;

import fragment.BaseFragment_ZhuCe;

import utils.PDphoneNumber;
import utils.PanDuan;

/**
 * This is a fragment despite its name. zhuCeActivity, used below as the inflation context, is
 * inherited from BaseFragment_ZhuCe.
 */
public class JGZhuCe2_Activity extends BaseFragment_ZhuCe{

    /**
     * Root view kept across onCreateView calls, so the fragment reuses one inflated layout and the
     * text typed into it instead of inflating a fresh one each time.
     */
    private View view;
    private Button xia1;
    /**
     * Form inputs bound once in init. Each one feeds a single PanDuan.map key in the click
     * handler; for example, unitid holds the principal's phone and is stored under principalPhone.
     */
    private EditText principalName,unitid,diyilianxiren,diyilianxiren_zhiwu,diyilianxiren_dianhua
            ,dierlianxiren,dierlianxiren_zhiwu,dierlianxiren_dianhua,jigoulianxifangshi,email,
            gonggongQQ,xinlangweibo,tuanduisuozaidi,youbian;
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call, such as coming back from the back stack, the cached view may still be
        // attached to its old parent. It is detached first because addView throws for a view that
        // already has a parent.
        if (view != null) {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = View.inflate(zhuCeActivity, R.layout.jgzhuce2, null);
            // permitAll relaxes StrictMode for the calling thread, which here is the main thread,
            // so network or disk access on it is not flagged. The policy applies to the whole
            // thread, not just to this fragment.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // init runs only on first inflation, so field bindings and listeners are set up once
            // per cached view.
            init();
        }
        return view;
    }



    /**
     * Replaces the jgzc222 container with a new JGZhuCe3_Activity and adds the transaction to the
     * back stack. Back then returns here with the cached view and its text intact. The view
     * parameter is not read.
     */
    public void replaceRightView(View view){
        JGZhuCe3_Activity secondFragment = new JGZhuCe3_Activity();
        getFragmentManager();
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.jgzc222, secondFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    /**
     * Binds all fourteen inputs and the next button from the cached view; it must run after
     * inflation, since view is dereferenced here.
     */
    private void init() {
        principalName = (EditText)view.findViewById(R.id.principalName);
        unitid = (EditText)view.findViewById(R.id.unitid);
        diyilianxiren = (EditText)view.findViewById(R.id.DYlianxiren);
        diyilianxiren_zhiwu = (EditText)view.findViewById(R.id.DYzhiwu);
        diyilianxiren_dianhua = (EditText)view.findViewById(R.id.DYlianxi);
        dierlianxiren = (EditText)view.findViewById(R.id.DERlianxiren);
        dierlianxiren_zhiwu  = (EditText)view.findViewById(R.id.DERzhiwu);
        dierlianxiren_dianhua = (EditText)view.findViewById(R.id.DERlianxi);
        jigoulianxifangshi = (EditText)view.findViewById(R.id.JGlianxifangshi);
        email = (EditText)view.findViewById(R.id.email);
        gonggongQQ = (EditText)view.findViewById(R.id.ggQQ);
        xinlangweibo = (EditText)view.findViewById(R.id.XLweibo);
        tuanduisuozaidi = (EditText)view.findViewById(R.id.TDszd);
        youbian = (EditText)view.findViewById(R.id.YB);
        xia1 = (Button)view.findViewById(R.id.xia1);
        // Each field is checked in order and stored as soon as it passes, so a failure later in
        // the chain leaves earlier values in PanDuan.map. A later click overwrites them under the
        // same keys. For example, a filled name with an empty phone stores principalName only and
        // shows the toast asking for the principal's phone.
        xia1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (principalName.getText().toString().length()>0) {
                    PanDuan.map.put("principalName", principalName.getText().toString());

                    // The format check runs before the emptiness check but is consulted only once
                    // the text is non-empty. An empty field therefore gets the "please fill in"
                    // toast, while a filled but rejected number gets the format-error toast.
                    boolean phonenumber = PDphoneNumber.isMobileNO(unitid.getText().toString());

                    if (unitid.getText().toString().length()>0){
                        if (phonenumber){
                            PanDuan.map.put("principalPhone", unitid.getText().toString());

                            if(diyilianxiren.getText().toString().length()>0){
                                PanDuan.map.put("contactsName1",diyilianxiren.getText().toString());

                                if (diyilianxiren_zhiwu.getText().toString().length()>0){
                                    PanDuan.map.put("contactsDuty1",diyilianxiren_zhiwu.getText().toString());

                                    // The first contact's phone is checked with the same
                                    // empty-versus-format split as the principal's phone.
                                    boolean phonenumber1 = PDphoneNumber.isMobileNO(diyilianxiren_dianhua.getText().toString());

                                    if (diyilianxiren_dianhua.getText().toString().length()>0){
                                        if (phonenumber1){
                                            PanDuan.map.put("contactsContact1",diyilianxiren_dianhua.getText().toString());
                                            if (dierlianxiren.getText().toString().length()>0){
                                                PanDuan.map.put("contactsName2",dierlianxiren.getText().toString());

                                                if (dierlianxiren_zhiwu.getText().toString().length()>0){
                                                    PanDuan.map.put("contactsDuty2",dierlianxiren_zhiwu.getText().toString());

                                                    // The second contact's phone is checked with the
                                                    // same empty-versus-format split; all three phone
                                                    // failures share one identical toast text.
                                                    boolean phonenumber2 = PDphoneNumber.isMobileNO(dierlianxiren_dianhua.getText().toString());

                                                    if (dierlianxiren_dianhua.getText().toString().length()>0){

                                                        if (phonenumber2){

                                                            PanDuan.map.put("contactsContact2",dierlianxiren_dianhua.getText().toString());

                                                             // From here on, the organisation contact, email, QQ,
                                                             // weibo, address and postcode only need to be
                                                             // non-empty; no format is checked for any of them.
                                                             if (jigoulianxifangshi.getText().toString().length()>0){
                                                                 PanDuan.map.put("phoneNumber",jigoulianxifangshi.getText().toString());


                                                                  if (email.getText().toString().length()>0){
                                                                      PanDuan.map.put("email",email.getText().toString());


                                                                       if (gonggongQQ.getText().toString().length()>0){
                                                                           PanDuan.map.put("qqNumber",gonggongQQ.getText().toString());

                                                                            if (xinlangweibo.getText().toString().length()>0){
                                                                                PanDuan.map.put("sinaweibo",xinlangweibo.getText().toString());
                                                                                if (tuanduisuozaidi.getText().toString().length()>0) {
                                                                                    PanDuan.map.put("address", tuanduisuozaidi.getText().toString());

                                                                                    if (youbian.getText().toString().length() > 0) {
                                                                                        PanDuan.map.put("postcode", youbian.getText().toString());

                                                                               // Reached only after all fourteen fields have passed
                                                                               // and been stored in PanDuan.map.
                                                                               replaceRightView(view);
                                                                                    }else{
                                                                                        Toast.makeText(getActivity(), "请填写邮编", Toast.LENGTH_LONG).show();
                                                                                    }
                                                                                }else{
                                                                                    Toast.makeText(getActivity(), "请填写团队所在地", Toast.LENGTH_LONG).show();
                                                                                }
                                                                            }else{
                                                                                Toast.makeText(getActivity(), "请填写新浪微博账号", Toast.LENGTH_LONG).show();
                                                                            }
                                                                       }else{
                                                                           Toast.makeText(getActivity(), "请填写团队公共QQ", Toast.LENGTH_LONG).show();
                                                                       }
                                                                  }else{
                                                                      Toast.makeText(getActivity(), "请填写团队公共邮箱", Toast.LENGTH_LONG).show();
                                                                  }
                                                             }else{
                                                                 Toast.makeText(getActivity(), "请填写机构联系方式", Toast.LENGTH_LONG).show();
                                                             }

                                                        }else{
                                                            Toast.makeText(getActivity(), "手机号格式错误", Toast.LENGTH_LONG).show();
                                                        }
                                                    }else{
                                                        Toast.makeText(getActivity(), "请填写第二联系人联系方式", Toast.LENGTH_LONG).show();
                                                    }
                                                }else{
                                                    Toast.makeText(getActivity(), "请填写第二联系人职务", Toast.LENGTH_LONG).show();
                                                }
                                            }else{
                                                Toast.makeText(getActivity(), "请填写第二联系人姓名", Toast.LENGTH_LONG).show();
                                            }
                                        }else {
                                            Toast.makeText(getActivity(), "手机号格式错误", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    else {
                                        Toast.makeText(getActivity(), "请填写第一联系人联系方式", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(getActivity(), "请填写第一联系人职务", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(getActivity(), "请填写第一联系人姓名", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getActivity(), "手机号格式错误", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(getActivity(), "请填写负责人电话", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "负责人姓名不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    //禁用menu
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for action_settings marks the item as handled without doing anything.
        // Every other item falls through to the default handling.
        int id = item.getItemId();
       if (id==R.id.action_settings){
           return true;
       }
          return super.onOptionsItemSelected(item);
  }
}
