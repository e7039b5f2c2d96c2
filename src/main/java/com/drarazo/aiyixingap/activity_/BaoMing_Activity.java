/*
 * Lets the user post a reply to the item whose id comes in the starting intent, and closes the
 * screen once the server confirms it. The submit button runs Baoming in the background. Baoming
 * checks the optional phone number, posts the form and stores the server's "msg" field in map1.
 * When it ends it calls init() again, which closes the screen if that message is "成功". The back
 * button closes the screen without posting.
 */
package com.drarazo.aiyixingap.activity_;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.PDphoneNumber;
import utils.PanDuan;

public class BaoMing_Activity extends ActionBarActivity {

   private EditText iphon,neirong;
    private String id;

    private Button tijiaobaoming;

    /**
     * Keeps the server's reply message under "msg" across calls, so init() can read what the last
     * submit stored.
     */
    private Map<String, String> map1=new HashMap<>();
    private ImageButton fanhui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_ming_);

        // The starting intent must carry extras with an "id" string, which is later sent as
        // newsSimple.id.
        id=getIntent().getExtras().getString("id");
        System.out.println(".....BaoMing.ID......"+id);
        init();


    }

    /**
     * Runs at creation and again after each submit, setting fresh listeners each time; the map1
     * check can only pass on later runs, since map1 starts empty.
     */
    private void init() {
        tijiaobaoming=(Button)findViewById(R.id.tijiaobaoming);
        tijiaobaoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Baoming baoming=new Baoming();
                baoming.execute();
            }
        });

        iphon=(EditText)findViewById(R.id.iphon);
        neirong=(EditText)findViewById(R.id.neirong);

        // Any other message, or none after a failed request, leaves the screen open for another
        // try.
        if("成功".equals(map1.get("msg"))){
            Toast.makeText(this,"报名成功",Toast.LENGTH_LONG).show();
            finish();
        }

        fanhui=(ImageButton)findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bao_ming_, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class Baoming extends AsyncTask<String,Integer,String> {

        @Override
        protected String doInBackground(String... params) {
            DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String gettime=df.format(new Date());//时间
            String response=null;
            Map<String, String > map=new HashMap<String, String>();
            // The format check only counts when the field is not empty; an empty field sends no
            // phone key at all.
            boolean phonenumber= PDphoneNumber.isMobileNO(iphon.getText().toString());
            map.put("userName", PanDuan.LoginName);
            if(iphon.getText().toString().length()>0){
                if(!phonenumber){
                    // Toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaoMing_Activity.this,"手机号格式错误",Toast.LENGTH_LONG).show();
                        }
                    });
                    // Skips the request; onPostExecute still runs init(), but map1 is unchanged,
                    // so the screen stays open.
                    return null;
                }else{
                    map.put("phone",iphon.getText().toString());
                }
            }
            map.put("type","1");
            map.put("newsSimple.id", id);
            map.put("content", neirong.getText().toString());

            try {
                response=PostUtil.postData(PanDuan.URL+"/api/newsreply/create", map);
                System.out.println("------response返回------>"+response);
            } catch (IOException e) {
                e.printStackTrace();
            }

            JSONObject jsonObject=null;
            try {
                // A null response becomes an empty object, so getString("msg") throws and is
                // caught, leaving map1 as it was.
                jsonObject=new JSONObject(response == null ? "{}" : response);
                map1.put("msg",jsonObject.getString("msg"));//获取返回的结果

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            init();
        }
    }



}
