/*
 * Bridges the U8 framework to UCGameSdk and to a separate backend reached through ControlModel.
 * initSDK stores the params, hooks activity lifecycle callbacks, starts config loading and UC
 * initialization, and registers the receiver for UC events. Login takes three hops: UC login
 * yields a sid, the backend exchanges it for accountId and nickName, then reportLogin sends a
 * signed request whose uid and userName reply becomes the U8 login result. Payment first asks the
 * backend for a signed order built from accountId, nickName and ydUid, then hands the reply's
 * fields to UC pay. Login must therefore finish before pay for those values to be filled.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.uc.gamesdk.UCGameSdk;

import com.u8.control.ControlModel;
import com.u8.control.MutilChannelPackageUtils;
import com.u8.control.PackageUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 九游SDK
 * 
 */
public class YouDianSDK {
    /**
     * Created lazily by getInstance and shared by every caller, so the params, activity and login
     * state below persist for the life of the process.
     */
    private static YouDianSDK instance = null;
    /**
     * Set from the backend account reply after UC login. It stays empty until then, and pay and
     * reportLogin send whatever value it holds at that moment.
     */
    public static String accountId = "";
    public static String nickName = "";
   
    /**
     * Framework params, read for YD_APPID, YD_OPENKEY, GAME_ID and YD_PRODUCTNO, so initSDK must
     * run before any other method here.
     */
    private SDKParams sdkParams;
    /**
     * Holds the most recent request passed to pay; notifyU8PayRet reads it, so every reported
     * result refers to that latest order.
     */
    private PayParams payParams;
    private Activity activity;
    /**
     * Filled from the reportLogin reply. It is sent as uid in order requests and written into ext
     * by getExtInfo.
     */
    private String ydUid="";
    private String ydUserName="";
    private YouDianSDK() {
    }

    public static YouDianSDK getInstance() {

        if (instance == null) {
            instance = new YouDianSDK();
        }

        return instance;
    }

    /**
     * 初始化SDK
     * 
     * @param sdkParams
     */
    public void initSDK(SDKParams sdkParams) {
        // Stored first because deviceActive and initUc both read these params.
        this.sdkParams = sdkParams;
        // This activity is used for every UC call and for finishing the game on back press or
        // exit.
        activity=U8SDK.getInstance().getContext();
		U8SDK.getInstance().setActivityCallback(getIActivityCallBack());
		
		// deviceActive runs whenever config loading reports back, whether or not it succeeded,
		// because isSucceed is ignored.
		SdkConfig.getHttp(U8SDK.getInstance().getContext(), new SdkConfig.InitListener() {
 
			@Override
			public void results(boolean isSucceed) {
				deviceActive();
			}
		});
		// UC init starts before the receiver is registered. Its success or failure arrives through
		// the receiver's event 1 and event 2 handlers.
		initUc();
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }
    /**
     * Sends a device-activation request with an empty JSON body. The request carries appID, the
     * URL-encoded "{}" and ext, plus a sign computed over the raw appID, "{}", ext and YD_OPENKEY,
     * and only that sign is then encoded. Both callbacks ignore the reply, so nothing else waits
     * on it.
     */
    private void deviceActive() {
    	String ext=PackageUtils.buildExt(activity);
	    Map<String, String> paramMap = new HashMap<String, String>();
	    try {
	    	paramMap.put("appID", sdkParams.getString("YD_APPID"));
	    	paramMap.put("json", URLEncoder.encode("{}", "UTF-8"));
	    	paramMap.put("ext", URLEncoder.encode(ext, "UTF-8"));
			paramMap.put("sign", URLEncoder.encode(SignUtils.getSign(sdkParams.getString("YD_APPID"), "{}", ext,sdkParams.getString("YD_OPENKEY")), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	     
	    ControlModel.getInstance().getRequest( SdkConfig.ACTIONG_DEVICE_ACTIVE, PackageUtils.mapToString(paramMap),
	    		new RequestCallback() {
					
					@Override
					public void onSuccess(String result) {
					}
					
					@Override
					public void onFail(String errorMessage) {
	 					
					}
				});
	}
    /**
     * Builds an object with initCode and initMessage, for example 1 and initsuccess, and passes
     * its string form to U8SDK as the init result extension.
     */
    private void setInitResult(int code,String message){
    	JSONObject object=new JSONObject();
    	try {
			object.put("initCode", code);
			object.put("initMessage", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        InitResult result=new InitResult();
        result.setExtension(object.toString());
        U8SDK.getInstance().onInitResult(result);
    }
    
	/**
	 * Lifecycle hooks registered with U8SDK in initSDK. Most of them only defer to the adapter or
	 * do nothing.
	 */
	private IActivityCallback getIActivityCallBack() {
		return new ActivityCallbackAdapter() {

			@Override
			public void onActivityResult(int requestCode, int resultCode,Intent data) {
			}
			@Override
			public void onDestroy() {
				super.onDestroy();
				// Pairs with the registration in initSDK, so UC events stop reaching this receiver
				// after destroy.
				UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
			}
			
			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
			}
			@Override
			public void onPause() {
			}
			@Override
			public void onRestart() {
				super.onRestart();
			}
			
			@Override
			public void onResume() {
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onStop() {
				super.onStop();
			}

			@Override
			public void onBackPressed() {
				// A back press finishes the activity directly rather than going through exit().
				activity.finish();
			}
		};
	}
	
	/**
	 * Stores the request, then starts the backend order step. UC pay is launched only from that
	 * step's success callback.
	 */
	public void pay(PayParams payParams) {
		this.payParams=payParams;
		getPayOrderId();
    }

    /**
     * Reports a pay outcome from the stored payParams: the order id goes in as the extension and
     * the price, converted to a string, as the amount.
     */
    protected void notifyU8PayRet(String retCode, String retMsg){
    	PayResult result=new PayResult();
    	result.setExtension(payParams.getOrderID());
    	result.setAmount(""+payParams.getPrice());
    	result.setRetMsg(retMsg);
    	result.setRetCode(retCode);
    	U8SDK.getInstance().onPayResult(result);
    }
    
    /**
     * Asks UC to run its exit flow, whose outcome arrives as event 15 or 16. If UC is not
     * initialized or lacks an activity, the exception is swallowed and nothing happens.
     */
    public void exit() {
    	try {
			UCGameSdk.defaultSdk().exit(activity, null);
		} catch (AliNotInitException e) {
		} catch (AliLackActivityException e) {
		}
    }
     
    public void login(){
    	loginUc();
    }

    /**
     * Only notifies U8 of the logout; UC itself is not called.
     */
    public void loginOut(){
    	U8SDK.getInstance().onLogout();
    }
    
    /**
     * Builds UC params from GAME_ID and the activity's current orientation. Orientation is left
     * unset when the configuration is neither landscape nor portrait. Inside this method the local
     * sdkParams hides the field of the same name.
     */
    private void initUc(){
    	ParamInfo gameParamInfo = new ParamInfo();
    	gameParamInfo.setGameId(sdkParams.getInt("GAME_ID"));
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		 else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
	   		 
		 cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
		 sdkParams.put("gameParams", gameParamInfo);
		try {
			// The init-failure handler calls this method again, so each failure event starts
			// another init attempt.
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}   
    }
    
	private void loginUc() {
		try {
		  	UCGameSdk.defaultSdk().login(activity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  
	/**
	 * UC delivers results to these Subscribe-annotated methods by event number. Each handler turns
	 * one UC outcome into a U8SDK callback or a follow-up request.
	 */
	SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			// The init result is posted to the main thread before it reaches U8.
			U8SDK.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() {
					setInitResult(1, "initsuccess");
				}
			});
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			initUc();
		}

		// Exchanges the UC sid with the backend, sending gameId and sid, to get accountId and
		// nickName. Success continues to reportLogin. A failed request or an unparsable reply
		// reports the login to U8 as fail.
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) { 
					Log.e("U8SDK", "sid received");
					HashMap<String, String> paramMap = new HashMap<String, String>();
					try {
						paramMap.put("gameId",sdkParams.getString("GAME_ID"));
						paramMap.put("sid",sid);
					} catch (Exception e) {
						e.printStackTrace();
					}
 
					ControlModel.getInstance().getRequest(
							SdkConfig.ACTIONG_GET_ACCOUNT, 
							PackageUtils.mapToString(paramMap), 
							new RequestCallback() {
								
								@Override
								public void onSuccess(String result) {
									try {
										Log.e("U8SDK", "content = " + result);
										JSONObject object=new JSONObject(result);
										// Both keys must be present. A missing one throws
										// JSONException, and the login is then reported as fail.
										accountId=object.getString("accountId");
										nickName=object.getString("nickName");
										reportLogin();
									} catch (JSONException e) {
										e.printStackTrace();
										U8SDK.getInstance().onLoginResult("fail");
									}
								}
								
								@Override
								public void onFail(String errorMessage) {
									U8SDK.getInstance().onLoginResult("fail");
								}
							});
		} 
		
		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
				U8SDK.getInstance().onLoginResult("fail");
		}
		
		// Finishes the activity, brings up the home screen, then kills the process, so nothing
		// after killProcess runs.
		@Subscribe(event = 15)
		private void onExit(String msg) {
			activity.finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
		} 

		
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
		 
		}
		
		// A UC logout is reported to U8 as a failed login rather than through onLogout.
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			U8SDK.getInstance().onLoginResult("fail");
		} 

		
		@Subscribe(event = 14)
		private void onLogoutFailed() {
		}
		
		// Order creation is reported to U8 with retCode sucess and no further check. A null
		// orderInfo reports nothing.
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			if (orderInfo != null) {
				 notifyU8PayRet("sucess","支付成功");
			}
		}
		
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			if (orderInfo != null) {
				 notifyU8PayRet("quit","支付取消");
			}
		}
	};
	 
	/**
	 * Only the server name is forwarded. submitRoleData parses it as JSON, so the role fields must
	 * arrive inside that string.
	 */
	public void submitUserInfor(UserExtraData gameRoleInfo) {
		Log.d("U8SDK", "userExtraData:" + gameRoleInfo.toString());
		submitRoleData(gameRoleInfo.getServerName());
	}
    
	/**
	 * Builds the order JSON and signs it the same way deviceActive does, with this JSON in place
	 * of "{}". For example, a price of 6 is sent as amount "6". The reply must contain orderNo,
	 * notifyUrl and an orderData object with sign, amount, callbackInfo and signType. If any of
	 * these is missing, the payment is reported to U8 as fail.
	 */
	private void getPayOrderId(){
		JSONObject object=new JSONObject();
		try {
			object.put("orderNo",payParams.getOrderID());
			object.put("openUserId", accountId);
			object.put("nickName",nickName);
			object.put("appCode", sdkParams.getString("GAME_ID"));
			object.put("productNo", sdkParams.getString("YD_PRODUCTNO"));
			object.put("amount", payParams.getPrice()+"");
			object.put("simpleCode", SdkConfig.CHANNEL);
			object.put("uid", ydUid);
			object.put("reservedParams", payParams.getExtension() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ext=getExtInfo(PackageUtils.buildExt(activity));
		String json=object.toString();
		Map<String, String> paramMap = new HashMap<String, String>();
		try {
			paramMap.put("appID", sdkParams.getString("YD_APPID"));
			paramMap.put("json", URLEncoder.encode(json, "UTF-8"));
			paramMap.put("ext", URLEncoder.encode(ext, "UTF-8"));
			paramMap.put("sign", URLEncoder.encode(SignUtils.getSign(sdkParams.getString("YD_APPID"), json, ext,sdkParams.getString("YD_OPENKEY")), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_GETORDER, PackageUtils.mapToString(paramMap), new RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.e("U8SDK", "content:"+result);
				  try {
					JSONObject object=new JSONObject(result); 
					String orderNo=object.getString("orderNo");
					String notifyUrl=object.getString("notifyUrl");
					JSONObject orderData=object.getJSONObject("orderData");
					String sign=orderData.getString("sign");
					String amount=orderData.getString("amount");
					String callbackInfo=orderData.getString("callbackInfo");
					String signType=orderData.getString("signType");
					
					Log.e("U8SDK", "ucOrderId:"+orderNo);
					payUc(orderNo,notifyUrl,sign,amount,callbackInfo,signType);
				} catch (JSONException e) {
					e.printStackTrace();
					notifyU8PayRet("fail","支付失败");
				}
				  
			}
			
			@Override
			public void onFail(String errorMessage) {
				notifyU8PayRet("fail","支付失败");
			}
		});
	}

	/**
	 * Passes the backend values to UC unchanged. cpOrderId is the backend's orderNo, not the U8
	 * order id. sign is added on its own after putAll. Exceptions from UC pay are only logged, and
	 * no pay result is reported for them.
	 */
	private void payUc(String orderNo,String notifyUrl,String sign,String amount,String callbackInfo,String signType) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("callbackInfo", callbackInfo);
		paramMap.put("notifyUrl", notifyUrl);
		paramMap.put("amount", amount);
		paramMap.put("cpOrderId", orderNo);
		paramMap.put("accountId", accountId);
		paramMap.put("signType", signType);
		cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
		Log.e("U8SDK", "paramMap = " + paramMap.toString());
		sdkParams.putAll(paramMap);
		sdkParams.put("sign", sign);
		try {
			UCGameSdk.defaultSdk().pay(activity, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Signs the map's string form with SignUtils.getSign16 while the nickname is encoded once. The
	 * sign itself is URL-encoded and appended after the map as &sign=. On success, uid and
	 * userName become the U8 login result JSON.
	 */
	private void reportLogin() {
		String param="";
		Map<String, String> loginInfoMap = new HashMap<String, String>();
		try {
			loginInfoMap.put("appID", sdkParams.getString("YD_APPID"));
			loginInfoMap.put("ext", PackageUtils.buildExt(activity));
			loginInfoMap.put("nickName", URLEncoder.encode(nickName, "UTF-8"));
			loginInfoMap.put("simpleCode",SdkConfig.CHANNEL);
			loginInfoMap.put("openUserId", accountId);
			loginInfoMap.put("channelId",MutilChannelPackageUtils.getChannelFromMeta());
			// The one-argument URLEncoder.encode uses the platform default charset, unlike the
			// explicit UTF-8 calls elsewhere.
			String sign=URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(loginInfoMap),sdkParams.getString("YD_OPENKEY")));
			// 签名基于编码一次的昵称，提交时昵称再编码一次
			loginInfoMap.put("nickName",URLEncoder.encode(loginInfoMap.get("nickName"), "UTF-8"));
			// If anything above throws, param stays empty and the request is still sent with it.
			param = PackageUtils.mapToString(loginInfoMap)+"&sign="+sign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		ControlModel.getInstance().toLogin(SdkConfig.ACTIONG_REPORTLOGIN ,param, new RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					ydUid=object.getString("uid");
					ydUserName=object.getString("userName");
					Log.e("U8SDK", "ydUid:"+ydUid);
					Log.e("U8SDK", "ydUserName:"+ydUserName);
					JSONObject loginResult = new JSONObject();
					loginResult.put("uid", ydUid);
		        	// userName is handed to U8 under the key "key".
		        	loginResult.put("key", ydUserName);
		        	U8SDK.getInstance().onLoginResult(loginResult.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					U8SDK.getInstance().onLoginResult("fail");
				}
			}
			
			@Override
			public void onFail(String errorMessage) {
				U8SDK.getInstance().onLoginResult("fail");
			}
		});
	}
	/**
	 * Only the types createRole, enterServer and levelUp lead to a UC submission; any other type
	 * is ignored. Every field read below must exist, or a JSONException stops the whole
	 * submission, yet only role id, name and level, zone id and name, and a creation time are
	 * sent.
	 */
	protected void submitRoleData(String jsonInfo) {
		try {
			JSONObject jsonData = new JSONObject(jsonInfo);
			String roleDataType = jsonData.getString("type");
			
			// 创建角色、进入区服或升级时上报角色信息
			if (roleDataType != null
					&& (roleDataType.equals("createRole")
							|| roleDataType.equals("enterServer") || roleDataType
								.equals("levelUp"))) {
				
				String zoneId = jsonData.getString("zoneid");// 区服Id
				String zoneName = jsonData.getString("zonename");// 区服名称
				String gameRoleId = jsonData.getString("roleid");// 游戏内的角色ID
				String gameRoleName = jsonData.getString("rolename");// 游戏内角色名称
				// An empty role name is replaced with a placeholder before it is sent.
				if (TextUtils.isEmpty(gameRoleName)) {
					gameRoleName = "无";
				}
				String gameProfessionId = jsonData.getString("professionid");// 游戏内的职业Id
				String gamePrefession = jsonData.getString("profession");// 游戏内职业名称
				String gameGender = jsonData.getString("gender");// 游戏内性别
				String gameLevel = jsonData.getString("rolelevel");// 游戏内角色等级
				String gamePower = jsonData.getString("power");// 游戏内角色战斗力
				String gameVipLevel = jsonData.getString("vip");// 游戏内VIP等级
				String gameBanlanceId = jsonData.getString("balanceid");
				if (TextUtils.isEmpty(gameBanlanceId)) {
					
				}
				String gameBanlanceName = jsonData.getString("balancename");
				String gameBanlanceNum = jsonData.getString("balancenum");
				String partId = jsonData.getString("partyid");// 游戏内帮派ID
				String partName = jsonData.getString("partyname");// 游戏内帮派名称
				if (TextUtils.isEmpty(partName)) {
					
				}
				String partRoleId = jsonData.getString("partyroleid");// 游戏内帮派内角色Id
				String partRoleName = jsonData.getString("partyrolename");// 游戏内帮派内角色名称
				Log.d("U8SDK", "start submit role info to uc");
				cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
				// The creation time is the moment of submission, not a value from the game. It is
				// taken in seconds and multiplied back by timestampToDate.
				String ctime = timestampToDate(System.currentTimeMillis() / 1000);
				sdkParams.put("roleId", gameRoleId);
				sdkParams.put("roleName", gameRoleName);
				sdkParams.put("roleLevel", gameLevel);
				sdkParams.put("roleCTime", ctime);
				sdkParams.put("zoneId", zoneId);
				sdkParams.put("zoneName", zoneName);
				try {
					Log.d("U8SDK", "[roleid=" + gameRoleId
							+ ",rolename:" + gameRoleName + ",rolelevel"
							+ gameLevel + ",role_ctime:" + ctime
							+ ",zoneid:" + zoneId + ",zonename:"
							+ zoneName + "]");
					UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
					Log.d("U8SDK", "submit player data end");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Log.e("U8SDK", "call submitRoleData method exception:" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds YDAccountUserId set to ydUid into the ext JSON. If ext does not parse as JSON, it is
	 * returned unchanged.
	 */
	public   String getExtInfo(String ext) {
		String newExt = "";
		try {
			JSONObject jso = new JSONObject(ext);
			jso.put("YDAccountUserId", ydUid);
			newExt = jso.toString();
		} catch (JSONException e) {
			Log.e("U8SDK", "getExtInfo parse ext info error!");
			newExt = ext;
		}
		
		return newExt;
	}
	 
	/**
	 * Takes seconds since the epoch and formats them in the device's default time zone; for
	 * example, 0 gives 1970-01-01 00:00:00 when that zone is UTC.
	 */
	public static String timestampToDate(long unix_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(unix_time * 1000L));
	}
	 
}
