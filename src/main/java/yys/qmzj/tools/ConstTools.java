/*
 * Static helpers for the Unity side: logging under a fixed tag, sending messages to a named Unity
 * object, showing toasts and checking connectivity. Logging and toasts both depend on the shared
 * isShowLog flag.
 */
package yys.qmzj.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.caltarel.for360.MainActivity;
import com.unity3d.player.UnityPlayer;

public class ConstTools
{
	public static void cout(String str)
	{
		if (isShowLog)
		{
			Log.i(strLogTag, str);
		}
	}
	
	public static void ShowMessage1(String msg)
	{
		UnityPlayer.UnitySendMessage(strUnityObj, "ShowMessage1", msg);
	}
	
	public static void ShowMessage(final String msg)
	{
		if (isShowLog)
		{
			// A toast has to be shown on the UI thread, so the work is posted to MainActivity.ins,
			// which must already be set.
			MainActivity.ins.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(MainActivity.ins, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	public static boolean isNetworkAvailable(Context context)
	{
		boolean result = false;
		// Any failure, including a null context, yields false instead of an exception.
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null)
			{
				NetworkInfo[] nis = cm.getAllNetworkInfo();
				if ( nis != null )
				{
					for (NetworkInfo ni : nis) 
					{
						if (ni.isConnectedOrConnecting()) 
						{
							result = true;
							break;
						}
					}
				}
			}
		}
		catch (Throwable th)
		{
		}
		return result;
	}
	
	public static String strUnityObj = "AndroidObject";
	
	public static boolean isShowLog = true;
	public static String strLogTag = "Unity";
	
}
