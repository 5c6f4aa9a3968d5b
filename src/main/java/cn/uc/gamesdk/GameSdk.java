/*
 * Public entry point of the SDK. init passes the context, log level, crash handler and the game,
 * CP, channel and server ids to SdkConfig, registers the account callback with PaySdkManager and
 * asks SidManager for a session id. pay, login and enterUserCenter each throw SdkException on a
 * null listener and store that listener in PaySdkManager. They then check SdkConfig's enabled
 * flag, which no method here sets, and pay and login also check a server URL. A failed check
 * reports -10 through the stored callback; otherwise the matching activity starts in a new task.
 * The static appContext is shared and is overwritten by init, pay and login.
 */
package cn.uc.gamesdk;

import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.activity.LoginActivity;
import cn.uc.gamesdk.activity.PayActivity;
import cn.uc.gamesdk.activity.UserMgrActivity;

import unnamed.ChannelConfig;
import unnamed.ChargeListener;
import unnamed.ErrorCodes;
import unnamed.InitInfo;
import unnamed.Logger;
import unnamed.PaySdkManager;
import unnamed.SdkConfig;
import unnamed.ServerUrl;
import unnamed.SidManager;

/**
 * The SDK main class. You can use it to login,pay and init your game
 * attribute.<br />
 *
 */
public final class GameSdk {

	/**
	 * Created on the first getInstance call and kept from then on; only init needs an instance,
	 * since the other entry points are static.
	 */
	private static GameSdk instance = null;
	/**
	 * Shared static context that keeps whichever context came last. init replaces it first thing,
	 * pay replaces it once its listener is non-null, and login replaces it only when it is about
	 * to open the login screen.
	 */
	private static Context appContext;
	/**
	 * Read only inside init, where it becomes SdkConfig's logged-in flag.
	 */
	private boolean debugMode;

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private GameSdk() {
	};

	/**
	 * get game sdk instance
	 * @return instance of GameSdk
	 */
	public static synchronized GameSdk getInstance() {
		// Checked while the synchronized method holds the class lock, so two threads calling at
		// once still share one instance.
		if (instance == null) {
			instance = new GameSdk();
		}
		return instance;
	}
	
	/**
	 * Initializes the SDK configuration and requests a session id.
	 * @param context
	 * @param callback
	 * void
	 */
	public final void init(Context context, LogLevel defaultLoglevel,boolean debugMode,InitInfo initInfo,ResultListener callback) throws SdkException{
		/*
		 * 1.上下文配置
		 */
		appContext = context;		
		/*
		 * 2.日志配置
		 */
		Logger.setLevel(defaultLoglevel);  
		/*
		 * 3.调试模式配置
		 */
		this.debugMode = debugMode;
		/*
		 * 4.未捕捉异常配置
		 */
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,context, context) );
		/*
		 * 5.GameId配置
		 */
		SdkConfig.getInstance().setGameId(initInfo.getGameId(),context);
		/*
		 * 6.CpId配置
		 */
		SdkConfig.getInstance().setCpId(initInfo.getCpId(), context);
		/*
		 * 7.ChannelId配置
		 */
		SdkConfig.getInstance().setChannelId(ChannelConfig.getChannelId(context));
		/*
		 * 8.DefaultServerId配置
		 */		
		SdkConfig.getInstance().setDefaultServerId(initInfo.getServerId());
		// The debug flag is passed as the logged-in state, so init with debugMode true marks the
		// SDK as logged in before any login screen has run.
		SdkConfig.getInstance().setLoggedIn(this.debugMode);
		
		/*
		 *9、账号回调配置
		 */
		if (callback == null) {
			// Reached only after steps 1 to 8 have run, so a null callback still leaves the log
			// level, crash handler and SdkConfig ids applied when this throws.
			throw new SdkException("初始化回调侦听器为空!");
		}
		// Registered before the session id request starts, so the account listener is already in
		// place when that request runs.
		PaySdkManager.getInstance().setAccountCallback(callback);	
		// Uses the context stored in step 1.
		SidManager.getInstance().requestSid(appContext,false);	
	}

	/**
	 * UCgame sdk pay function<br>
	 * Starts the payment activity.
	 * 
	 * @param paymentInfo
	 *            ,@see {@link ChargeListener}
	 * @param resultListener
	 *            callback listener for the payment result.
	 * @throws SdkException
	 */
	public static void pay(Context context, ChargeListener paymentInfo,
			ResultListener resultListener) throws SdkException {
		// Checked before anything is stored, so a null listener leaves the previous pay callback
		// and appContext unchanged.
		if (resultListener == null) {
			throw new SdkException("充值回调侦听器为空!");
		}
		
		// Stored before the init check so that both error branches below can report through it.
		PaySdkManager.getInstance().setPayCallback(resultListener);
		appContext = context;
		
		if (!SdkConfig.getInstance().enabled) {
			Logger.writeErrorLog("UCGameSDK", "调用充值接口前没有进行初始化", context,
					ErrorCodes.errorCode, ErrorCodes.errorDetail);
			if (PaySdkManager.getInstance().getPayCallback() != null) {
				// -10 with null data means the SDK is not initialised; login sends the same code
				// with a message instead.
				PaySdkManager.getInstance().getPayCallback().onResult(-10, null);
			}
		}
		else{
			// A null or empty pay URL is treated like a failed init and gets the same -10 result;
			// the URL is fetched once for each test.
			if(null == ServerUrl.getPayUrl(context) || ServerUrl.getPayUrl(context).length() <= 0)
			{
				Logger.writeErrorLog("UCGameSDK", "初始化获取的充值地址为空!", context,
						ErrorCodes.errorCode, ErrorCodes.errorDetail);
				if (PaySdkManager.getInstance().getPayCallback() != null) {
					PaySdkManager.getInstance().getPayCallback().onResult(-10, null);
				}
			}
			else{
				Intent intent = new Intent(context,PayActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The payment info travels in the intent under this key even when it is null.
				intent.putExtra("cn.uc.gamesdk.paymentinfo", paymentInfo);
				//设置是否支持连续充值
				if(null == paymentInfo || paymentInfo.isAllowContinuousPay()){
					PayActivity.setContinuousPay(true);
				}else{
					PayActivity.setContinuousPay(false);			
				}
				//设置服务器ID
				if(paymentInfo != null && paymentInfo.getServerId() > 0 ){
					SdkConfig.getInstance().setServerId(paymentInfo.getServerId());
				}else{
					SdkConfig.getInstance().setServerId(0);
				}
				// Launched only after the continuous-pay flag and server id are set, so both are
				// in place when the activity starts.
				context.startActivity(intent);
			}
		}
	}

	public static void login(Context context,
			ResultListener loginResultListener) throws SdkException {
		// As in pay, a null listener throws before any state changes.
		if (loginResultListener == null) {
			throw new SdkException("登录回调侦听器为空!");
		}
		// Stored before the checks so that the failure branches can report through it.
		PaySdkManager.getInstance().setLoginCallback(loginResultListener);
		
		if (!SdkConfig.getInstance().enabled) {
			Logger.writeErrorLog("UCGameSDK", "没有进行初始化,请重新进行初始化!", context,
					ErrorCodes.errorCode, ErrorCodes.errorDetail);
			if (PaySdkManager.getInstance().getLoginCallback() != null) {
				PaySdkManager.getInstance()
						.getLoginCallback()
						.onResult(-10, "没有进行初始化,请重新进行初始化!");
			}
		}
		else{
			 // A null or empty login URL is handled like a missing init: an error log, then -10
			 // with the same message.
			 if (null == ServerUrl.getLoginUrl(context) || ServerUrl.getLoginUrl(context).length() <= 0) {
			      Logger.writeErrorLog("UCGameSDK", "初始化时获取的登录地址为空,需要检查SDK Server接口返回!", context,
			    		  ErrorCodes.errorCode, ErrorCodes.errorDetail);
			      if (PaySdkManager.getInstance().getLoginCallback() != null)
			      {
			        PaySdkManager.getInstance().getLoginCallback().onResult(-10, 
			          "初始化时获取的登录地址为空,需要检查SDK Server接口返回!");
			      }
			    } else {
			      // Unlike pay, login replaces appContext only on this success path.
			      appContext = context;
			      // The refresh thread starts on each call that reaches this branch, before the
			      // login screen opens.
			      SidManager.getInstance().startRefreshThread(appContext);
			      Intent intent = new Intent();
			      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			      intent.setClass(context, LoginActivity.class);
			      context.startActivity(intent);
			    }	
		}	
	}

	/**
	 * Stores the listener, then opens the user centre (UserMgrActivity); leaving it reports 0.
	 * When not initialised it reports -10 instead.
	 */
	public static void enterUserCenter(Context context,
			ResultListener userCenterListener) throws SdkException {
		if (userCenterListener == null) {
			throw new SdkException("个人管理回调侦听器为空!");
		}
		// Saved as PaySdkManager's query callback, which this flow uses for user-centre results.
		PaySdkManager.getInstance().setQueryCallback(userCenterListener);
		if (!SdkConfig.getInstance().enabled) {
			// Unlike pay and login, this reports through the argument directly, writes no error
			// log and checks no server URL.
			userCenterListener.onResult(-10, "没有进行初始化,请重新进行初始化!");
		} else {
			Intent intent = new Intent(context, UserMgrActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns an empty string rather than null when SdkConfig holds no sid model; otherwise
	 * returns whatever the model holds.
	 */
	public static String getSid()
	  {
	    if (SdkConfig.getInstance().getSidModel() != null) {
	      return SdkConfig.getInstance().getSidModel().getSid();
	    }
	    return "";
	  }
}
