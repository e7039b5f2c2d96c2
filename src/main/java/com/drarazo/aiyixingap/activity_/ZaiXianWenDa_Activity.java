/*
 * Submits a typed question and, when the server reports success, opens the question list screen
 * and closes this one. The submit button picks a task from PanDuan.SESSIONID: when it is null,
 * WeiLogin posts to the myQuestion endpoint with zero user ids and the unit id; otherwise
 * LongTimeTask posts only the title to the myunit endpoint. Both tasks store the response's "msg"
 * in the shared msg field, and onPostExecute acts on it.
 */
package com.drarazo.aiyixingap.activity_;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drarazo.aiyixingap.R;

import http.PostUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PanDuan;

public class ZaiXianWenDa_Activity extends ActionBarActivity {
    private EditText Wenti;
    private ImageButton imageButton;
    private Button tijiao;
    /**
     * Shared by both tasks; written on the background thread and read in onPostExecute. It is
     * never reset, so it keeps the last value that was read.
     */
    private String msg = null;
    /**
     * Target of LongTimeTask, used when a session id is present.
     */
    private String url = PanDuan.URL +"/api/wenda/question/myunit/create";
    /**
     * Target of WeiLogin, used when PanDuan.SESSIONID is null.
     */
    private String url1 = PanDuan.URL +"/api/wenda/question/myQuestion/create";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zai_xian_wen_da_);
        Wenti = (EditText)findViewById(R.id.wenti);
        tijiao = (Button)findViewById(R.id.tijiaobaoming);
        fanhui();
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null session id picks the anonymous submission with zero user ids; any other
                // value posts only the title.
                if (PanDuan.SESSIONID == null){
                    WeiLogin weiLogin = new WeiLogin();
                    weiLogin.execute();
                }else{
                    LongTimeTask longTimeTask = new LongTimeTask();
                    longTimeTask.execute();
                }

            }
        });
    }
    /**
     * Wires the back button to finish this activity.
     */
    public void fanhui(){
        imageButton = (ImageButton)findViewById(R.id.fanhui);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zai_xian_wen_da_, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private class LongTimeTask extends AsyncTask<Void, Void, JSONObject> {


        @Override
        protected JSONObject doInBackground(Void... params) { // 在后台执行异步任务，完成耗时操作
            Map<String,String> map = new HashMap<String, String>();
            // The question text is read from the field inside the background task, at the time the
            // task runs.
            map.put("title",Wenti.getText().toString());
            String response = null;
            try {
                response =PostUtil.postData(url,map);
                System.out.println("------问题是----"+response);

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // A null response is replaced by "{}", so getString throws JSONException, which is
                // caught, and msg keeps its previous value.
                JSONObject jsonObject = new JSONObject(response == null ? "{}" : response);
                msg = jsonObject.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) { // 返回主线程，更新UI
            // The constant is compared first, so a null msg simply counts as failure.
            if ("成功".equals(msg)){
                Toast.makeText(ZaiXianWenDa_Activity.this,"提交成功",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ZaiXianWenDa_Activity.this,Wentiliebiao_Activity.class);
                startActivity(intent);
                finish();
            }
            // Runs whether or not the submission succeeded, so the typed text is lost either way.
            Wenti.getText().clear();

        }
    }
    private class WeiLogin extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) { // 在后台执行异步任务，完成耗时操作
            Map<String,String> map = new HashMap<String, String>();
            // Both user ids are sent as "0"; the unit comes from PanDuan.unitid.
            map.put("userId","0");
            map.put("answerUserId","0");
            map.put("unitId",PanDuan.unitid);
            map.put("title",Wenti.getText().toString());
            String response = null;
            try {
                response =PostUtil.postData(url1,map);
                System.out.println("------问题是----"+response);

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // A missing response becomes "{}", which has no msg, so msg is left unchanged.
                JSONObject jsonObject = new JSONObject(response == null ? "{}" : response);
                msg = jsonObject.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) { // 返回主线程，更新UI
            // Only the exact success text opens the list and closes this screen; anything else
            // just clears the field below.
            if ("成功".equals(msg)){
                Toast.makeText(ZaiXianWenDa_Activity.this,"提交成功",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ZaiXianWenDa_Activity.this,Wentiliebiao_Activity.class);
                startActivity(intent);
                finish();
            }
            Wenti.getText().clear();

        }
    }
}
