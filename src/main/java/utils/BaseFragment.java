/*
 * Base fragment whose subclasses reach their host through indexActivity and open other screens
 * with intent2Activity.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drarazo.aiyixingap.activity_.Test_Activity;

public class BaseFragment extends Fragment {

    protected Test_Activity indexActivity;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The cast requires the host to be a Test_Activity; any other host throws
		// ClassCastException here during onCreate.
		indexActivity = (Test_Activity)getActivity();
		
	}
	
	 /**
     * intent跳转
     * @param tarActivity
     */
    protected void intent2Activity(Class<? extends Activity> tarActivity){
        Intent intent = new Intent(indexActivity, tarActivity);
        startActivity(intent);
    }
	
	
}
