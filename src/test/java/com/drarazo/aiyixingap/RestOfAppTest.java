package com.drarazo.aiyixingap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.drarazo.aiyixingap.activity_.QuanJing_AMP_Activity;
import com.drarazo.aiyixingap.server_.HttpHandler;
import com.drarazo.aiyixingap.server_.request.BasicUrlParam;
import com.drarazo.aiyixingap.task.test.TaskTestActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import utils.PanDuan;
import utils.util.AMApCloudImageCache;

public class RestOfAppTest extends AppTestBase {

    @Test
    public void panoramaOpensAtThePositionAndAClickReportsTheCamera() {
        QuanJing_AMP_Activity screen = start(QuanJing_AMP_Activity.class,
                new Intent().putExtra("lat", 39.9087).putExtra("lng", 116.3975));
        screen.findViewById(R.id.panoramaViewGroup).performClick();
        assertTrue(toast(), toast().startsWith("当前街景：lat=39.9087,lng=116.3975"));
    }

    @Test
    public void httpHandlerReadsAListFromTheStub() throws Exception {
        HttpHandler handler = new HttpHandler(RuntimeEnvironment.getApplication());
        String page = handler.doGetString(PanDuan.URL + "/api/newssort/page/LearnAndTrain/1267659839?page=2&pageSize=8");
        JSONObject list = new JSONObject(page);
        assertEquals(2, list.getInt("totalPages"));
        assertEquals("学习培训：急救知识课堂9", list.getJSONArray("content").getJSONObject(0).getString("title"));
    }

    @Test
    public void urlParamsSendASpaceAsASpace() throws Exception {
        BasicUrlParam param = new BasicUrlParam();
        param.addParam("title", "a b+c");
        assertEquals("?title=a%20b%2Bc", param.getParam());
    }

    @Test
    public void imageCacheCountsTheBitmapsMemory() {
        AMApCloudImageCache cache = new AMApCloudImageCache();
        cache.putBitmap("one", Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888)); // 4 MB
        cache.putBitmap("two", Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
        assertNull(cache.getBitmap("one"));
        assertNotNull(cache.getBitmap("two"));
    }

    @Test
    public void taskTestRunsItsTask() {
        start(TaskTestActivity.class);
        waitFor(() -> ShadowLog.getLogsForTag("wsm").stream().anyMatch(log -> log.msg.equals("success")));
    }
}
