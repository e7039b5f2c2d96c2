/*
 * Reports whether external storage is currently mounted, returning false for any other state.
 */
package utils;

import android.os.Environment;

public class SDjiance {
	//检测是否有SD卡
		public static  boolean hasSdcard(){
			String state = Environment.getExternalStorageState();
			if(state.equals(Environment.MEDIA_MOUNTED)){
				return true;
			}
			return false;
		}
}
