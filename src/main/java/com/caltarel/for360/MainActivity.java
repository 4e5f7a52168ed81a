/*
 * Hosts the Unity player and, on creation, starts push and the payment SDK, rates the device into
 * a quality tier for Unity, then starts stats. The public methods take string arguments, parse
 * them and forward them to the push, payment and stats libraries. Payment results come back
 * through mPayCallback and are shown as messages. The static ins field exposes the newest
 * instance, and push is told about each pause and resume after the activity's own handling.
 */
package com.caltarel.for360;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.qihoo.gamecenter.djsdk.common.IDispatcherCallback;
import com.qihoo.stat.QHStatDo;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import yys.qmzj.tools.CPUTool;
import yys.qmzj.tools.ConstTools;
import yys.qmzj.tools.ConstValue;

public class MainActivity extends UnityPlayerActivity 
{
    /**
     * Set in onCreate to the newest instance; stays null until the first onCreate runs.
     */
    public static MainActivity ins=null;
    public byte bSimType=-1;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assigned only after super.onCreate, so code reaching ins sees an activity whose base
        // setup has run.
        ins=this;
        //初始化push
        InitPush();
        //初始化支付SDK
        InitSDK();

        //获取CPU核数
        int cpuCoresNum = CPUTool.getNumCores();
        //获取CPU最大频率
        int cpuMaxFreq = CPUTool.getMaxCpuFreq();
        //ram总数
        long ram = CPUTool.getTotalMemory() ;
        String quality = "Low";
        // Tiers are tested in order and the first match wins, otherwise Low stays. Example: 4
        // cores, 1300000, 2048 fails both High tests (the 4-core one needs 1400000) but passes
        // cores > 2, 1000000 and 768, giving Medium.
        if (cpuCoresNum > 4 && cpuMaxFreq >= 1300000 && ram >= 1300)
        {
            quality = "High";
        }
        else if(cpuCoresNum == 4 && cpuMaxFreq >= 1400000 && ram >= 1300)
        {
            quality = "High";
        }
        else if(cpuCoresNum > 2 && cpuMaxFreq >= 1000000 && ram >= 768)
        {
            quality ="Medium" ;
        }
        else if(cpuCoresNum == 2 && cpuMaxFreq >= 1400000 && ram >= 768)
        {
            quality = "Medium";
        }

        ConstTools.cout("cpuCoresNum"+cpuCoresNum);
        ConstTools.cout("cpuMaxFreq"+cpuMaxFreq);
        ConstTools.cout("ram"+ram);
        // Hands the tier string to the SetQuality method of the Unity object named by
        // ConstTools.strUnityObj.
        UnityPlayer.UnitySendMessage(ConstTools.strUnityObj, "SetQuality", quality);

        // Stats start last; SaveData and the Count methods below rely on QHStatDo being set up
        // here.
        QHStatDo.init(this); 
    }
    //设置打印信息
    public void SetLogState(String strTag,String strShow) {
    	// Boolean.parseBoolean yields true only for "true" in any case; any other text, or null,
    	// turns logging off.
    	ConstTools.isShowLog = Boolean.parseBoolean(strShow);
    	ConstTools.strLogTag = strTag;
    }
    
    /**
    *开始支付
    */
    public void Pay(String money,String productName) {
    	// Always asks for portrait, and productName travels on as the strID argument.
    	doSdkPay(false,money,productName);
    }
    
    private void InitSDK() {
      // Posted to the UI thread so Matrix.init runs there whichever thread calls InitSDK.
      runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean screenOri = false;
				// The completion callback ignores its argument and just shows a fixed message.
				Matrix.init(MainActivity.this, screenOri, new IDispatcherCallback() {

					@Override
					public void onFinished(String arg0) {
						ConstTools.ShowMessage("sdk init success");
					}
				});
			}
		});
    }
    
    /**
     * Posts to the UI thread, puts the orientation flag and strMoney under "productId" in an
     * Intent for ContainerActivity, and lets Matrix.invokeActivity report back through
     * mPayCallback.
     */
    protected void doSdkPay(final boolean isLandScape,final String strMoney,final String strID){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putBoolean("screen_orientation",isLandScape);
				bundle.putString("productId", strMoney);
				Intent intent = new Intent(MainActivity.this,ContainerActivity.class);
				intent.putExtras(bundle);				
				Matrix.invokeActivity(MainActivity.this, intent, mPayCallback);
			}
		});
	}
    
    /**
     * Reads error_code from the result JSON: 0 shows strPS, 1 and -1 show strPF, other codes show
     * only the raw result. Malformed JSON or a missing error_code raises JSONException, which is
     * printed, so again only the raw result appears.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {			
		public void onFinished(String callbackJson) {
			ConstTools.ShowMessage("Pay Result "+callbackJson);
			try {
				JSONObject jsonRet = new JSONObject(callbackJson);
				int ret = jsonRet.getInt("error_code");
				switch (ret) {
				case 0:
					ConstTools.ShowMessage1(ConstValue.strPS);
					break;
				case 1:
				case -1:
					ConstTools.ShowMessage1(ConstValue.strPF);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
    //===================================================================推送
    private void InitPush(){
        // Debug mode is set before init; the silence window is applied after it.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        setSilenceTime();
    }
    //本地推送
    public void localPush(String strTitle,String strContent,String strTime){
    	// Parsing failure leaves iTime at 0 and negatives are clamped to 0, so such calls fire
    	// now; "60000" fires one minute later.
    	int iTime=0;
    	try{
    		iTime=Integer.parseInt(strTime);
  		  	iTime=Math.max(0, iTime);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	
    	JPushLocalNotification ln = new JPushLocalNotification();
    	ln.setBuilderId(0);
        ln.setTitle(strTitle);
        ln.setContent(strContent);
        // Every call uses this same notification id.
        ln.setNotificationId(11111111);       
        //当前时间加上延迟（毫秒）后发送  
        Date date = new Date(System.currentTimeMillis()+iTime);
        ln.setBroadcastTime(date);
        
        // Extras come from a fixed two-entry map, identical for every notification.
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("name", "jpush");
        map.put("test", "111");
        JSONObject jobj = new JSONObject(map);  
        String str=jobj.toString();
        
        ln.setExtras(str);
        JPushInterface.addLocalNotification(getApplicationContext(), ln);
    }
    private void setSilenceTime()
	{
		// Mutes push display from 22:00 until 8:45.
		JPushInterface.setSilenceTime(this, 22, 0, 8, 45);
	}
    private void setPushTime()
	{
		int startime=10;
		int endtime=22;
		Set<Integer> days = new HashSet<Integer>();
		// Days 0 to 6 cover the whole week, so only the 10 to 22 hour window limits delivery.
		days.add(0);
		days.add(1);
		days.add(2);
		days.add(3);
		days.add(4);
		days.add(5);
		days.add(6);
		JPushInterface.setPushTime(this, days, startime, endtime);
	}
    //===========================================================流量统计
    public void SaveData(){
    	QHStatDo.OnExit();
    }
    public void CountLevelStart(String strName){
    	QHStatDo.startLevel(strName);
    }
    public void CountLevelFinish(String strName){
    	QHStatDo.finishLevel(strName);
    }
    public void CountLevelFail(String strName){
    	// The failure reason is always "Lost".
    	QHStatDo.failLevel(strName, "Lost");
    }

    /**
    * 充值消费
    */
    public void CountPay(String strPrice,String strDingdan,String strName,String strAmount,String strChargeUser,String strChargeUserLevel){
    	// parseInt throws NumberFormatException on non-numeric or out-of-int-range text; nothing
    	// catches it, so nothing is recorded and the caller gets the exception. The order number
    	// must fit in an int.
    	int iPrice=Integer.parseInt(strPrice);
    	int iChargeAmount=Integer.parseInt(strAmount);
    	int iBillno=Integer.parseInt(strDingdan);
    	QHStatDo.pay(iPrice, iChargeAmount, strName, iBillno, strChargeUser, strChargeUserLevel);
    }

    /**
     *  用户购买道具
     */
    public void CountBuy(String strName,String strCnt,String strCoin,String strCoinType){
    	// Same parsing rule as CountPay: bad counts or coin values throw before any stats call.
    	int iCnt=Integer.parseInt(strCnt);
    	int iCoin=Integer.parseInt(strCoin);
    	QHStatDo.buy(strName, iCnt, iCoin, strCoinType);
    }
    /**
     *  道具使用
     */
    public void CountUseItem(String strName,String strCnt,String strCoin,String strCoinType){
    	int iCnt=Integer.parseInt(strCnt);
    	int iCoin=Integer.parseInt(strCoin);
    	QHStatDo.use(strName, iCnt, iCoin, strCoinType);
    }
    //=================================================================
    @Override
    protected void onPause() {
        super.onPause();
        // Push pause and resume follow the base activity's own handling.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
