package com.ixvivia.plugin.sdk.Google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvivia.laya.NativeMarket;
import com.ixvivia.plugin.BaseModule;
import com.ixvivia.plugin.BaseSdkAdapter;
import com.ixvivia.plugin.ClientOrderListener;
import com.ixvivia.plugin.CsSdkListener;
import com.ixvivia.plugin.HttpTools;
import com.ixvivia.plugin.PluginManager;
import com.ixvivia.plugin.Tools;
import com.ixvivia.plugin.pay.InterfacePay;
import com.ixvivia.plugin.user.InterfaceUser;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import layaair.game.browser.ExportJavaFunction;

import static com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED;
import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

public class GoogleSdkAdapter extends BaseSdkAdapter implements InterfaceUser,InterfacePay {
    static final String TAG = "GoogleSdkAdapter";
    private BaseModule m_User=null;
    private BaseModule m_Pay=null;

    private boolean m_isSwitchAccount=false;
    /**
     * Mirrors the window flag most recently applied by KeepScreenOn; it is written on the GUI
     * thread after the flag change.
     */
    private Boolean m_IsKeepScreenOn=false;
    /**
     * Set only at the end of OnCreate, after every SDK has been initialised; together with
     * m_InitIsDo it decides which of Init and OnCreate calls OnInitSuccess.
     */
    private boolean m_initSuccess=false;
    /**
     * Set by Init after its own check, so a later OnCreate knows Init has already run and must
     * call OnInitSuccess itself.
     */
    private boolean m_InitIsDo=false;

    /**
     * Null until OnCreate builds it; InitPayment and Connect2Google return early while it is null.
     */
    private BillingClient billingClient=null;
    /**
     * Legacy-API cache of SkuDetails keyed by product id, filled only when querySkuDetail chooses
     * the old API; Pay and the post-consume report read it when supportNewGooglePay is false.
     */
    private Map<String, SkuDetails>googleSkuDetailMap_Old=new HashMap<>();
    /**
     * New-API cache of ProductDetails keyed by product id; an id enters it once and is never
     * replaced, so later queries for the same id add nothing.
     */
    private Map<String, ProductDetails>googleSkuDetailMap=new HashMap<>();
    /**
     * Set by every InitPayment call; when it is non-null, orderFinishNotify notifies this URL, and
     * when it is null, orderFinishNotify goes through the script-side confirmation queue, which is
     * the only route that consumes purchases.
     */
    private String m_PayCallBackUrl=null;
    /**
     * Request code checked in OnActivityResult; its branch takes no action.
     */
    private int googleActiveResultCode=98765;
    /**
     * Starts true and is overwritten by each querySkuDetail from the PRODUCT_DETAILS feature
     * check; Pay, queryNoFinishPurchases and the consume report all pick their cache and API from
     * it, so a Pay before any InitPayment looks in the still-empty new-API map and fails.
     */
    private Boolean supportNewGooglePay=true;

    /**
     * FIFO queue of pending script-side order notifications; CallOrderFinishCallbackers removes
     * and runs the first entry, and only when no order is waiting for an answer.
     */
    private ArrayList<ClientOrderListener> m_GoogleClientOrderFinishCallbackers=new ArrayList<>();
    /**
     * Listener of the order currently waiting for CallbackOrderFinish; while it is non-null the
     * queue does not advance.
     */
    private CsSdkListener m_GoogleClientOrderFinishCallbacker=null;

    /**
     * Created (and replaced) by each checkAppUpdate; OnResume does nothing while it is still null.
     */
    private AppUpdateManager mAppUpdateManager=null;
    /**
     * Request code handed to startUpdateFlowForResult so that OnActivityResult can recognise the
     * update flow's outcome.
     */
    private int googleAppUpdateResultCode=98766;

    /**
     * Created in OnCreate; ShowVideoAd answers "LoadFailed" while it is null.
     */
    private MaxRewardedAd m_MaxVideoAd=null;
    /**
     * Message of the latest load failure; ShowVideoAd reports it once in its JSON reply and then
     * clears it.
     */
    private String m_MaxVideoAdLoadFailInfo=null;
    private String m_MaxAdId="YOUR_MAX_AD_UNIT_ID";

    private String m_GA_GameKey="YOUR_GA_GAME_KEY";
    private String m_GA_SecretKey="YOUR_GA_SECRET_KEY";
    /**
     * Overwritten with the "From" parameter each time ShowVideoAd actually shows an ad.
     */
    private String m_GATemp_ADPlacement="unknow";

    private String m_Adjust_AppToken="YOUR_ADJUST_APP_TOKEN";
    /**
     * Chooses both the Adjust environment and its log level in OnCreate.
     */
    private Boolean m_Adjust_IsSandbox=false;

    @Override
    public void Init(Activity _activity) {
        Log.i(TAG,"On Init!!");
        super.Init(_activity);
        if(m_initSuccess){
            Log.i(TAG,"Is Init, Do OnInitSuccess");
            OnInitSuccess();
        }
        m_InitIsDo=true;
    }
    @Override
    public void TryReview(Boolean todo) {

    }
    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"OnActivityResult");
        if(requestCode==googleActiveResultCode){

        }else if(requestCode== googleAppUpdateResultCode){
            if(resultCode == Activity.RESULT_CANCELED || resultCode == RESULT_IN_APP_UPDATE_FAILED)
            {
                checkAppUpdate();
            }
        }
    }
    @Override
    public void OnBackPressed() {

    }

    @Override
    public void OnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void OnResume() {
        Log.i(TAG,"OnResume");
        if(mAppUpdateManager != null)
        {
            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                {
                    startAppUpdate(appUpdateInfo);
                }
            });
        }
    }
    @Override
    public void OnPause() {
        Log.i(TAG,"OnPause");
    }

    @Override
    public void OnNewIntent(Intent intent) {
        Log.i(TAG,"OnNewIntent");
    }

    @Override
    public void OnDestroy() {
        Log.i(TAG,"OnDestroy");
    }

    @Override
    public void OnStop() {
        Log.i(TAG,"OnStop");
    }

    @Override
    public void OnRestart() {
        Log.i(TAG,"OnRestart");
    }

    @Override
    public void OnStart() {
        Log.i(TAG,"OnStart");
    }
    /**
     * Builds a confirmation dialog: "exit" kills this process at once through killProcess, without
     * finishing the activity, and "continue" only closes the dialog.
     */
    public void DefaultExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GetActivity());
        alertDialog.setTitle("tips");
        alertDialog.setPositiveButton("exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        alertDialog.setNeutralButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.setMessage("Do you want to exit game?");
        alertDialog.create().show();
    }
    @Override
    public int ExitGame() {
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"ExitGame ");
            }
        });
        return 1;
    }
    @Override
    public void OnCreate(Bundle b) {
        Log.i(TAG,"OnCreate");

        Log.i(TAG,"InitGoogleSdk");
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            // Receives the outcome of launchBillingFlow: an OK code with a non-null list sends
            // "{}" on Pay and hands the purchases to orderFinishNotify; a cancel, an error or a
            // null list sends "null".
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                Log.i(TAG,"onPurchasesUpdated responseCode:" + responseCode);
                if (purchases != null && responseCode == BillingClient.BillingResponseCode.OK){
                    ExportJavaFunction.CallBackToJS(NativeMarket.class, "Pay", "{}");
                    orderFinishNotify(purchases);
                }else{
                    Log.i(TAG,"onPurchasesUpdated purchases is null or code err");
                    ExportJavaFunction.CallBackToJS(NativeMarket.class, "Pay", "null");
                }
            }
        };

        // The billing library requires enablePendingPurchases before build(); the listener set
        // here is the only receiver of launchBillingFlow results.
        this.billingClient = BillingClient.newBuilder(GetActivity())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        //初始化GameAnalytics
        GameAnalytics.configureAutoDetectAppVersion(true);
        // Resource events sent by SubmitUserData must use one of these currencies as their Key and
        // one of these item types as their FnType, because GameAnalytics checks resource events
        // against these configured lists.
        GameAnalytics.configureAvailableResourceCurrencies("Money","Diamond","Stamina","Voucher");
        GameAnalytics.configureAvailableResourceItemTypes("Battle","Shop","Gm","Other","Ad");
        GameAnalytics.initialize(GetActivity(), m_GA_GameKey, m_GA_SecretKey);
        //初始化Adjust
        AdjustConfig config = new AdjustConfig(GetActivity(), m_Adjust_AppToken,
                m_Adjust_IsSandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Sandbox builds log VERBOSE and production builds log only WARN and above.
        config.setLogLevel(m_Adjust_IsSandbox ? LogLevel.VERBOSE : LogLevel.WARN);
        Adjust.initSdk(config);

        //检查AppUpdate
        checkAppUpdate();

        //创建并加载激励视频
        m_MaxVideoAd=MaxRewardedAd.getInstance(m_MaxAdId, GetActivity());
        // Keeps one rewarded ad loaded: it reloads after the ad is hidden or fails to display, and
        // records load-failure messages for ShowVideoAd to report.
        m_MaxVideoAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i(TAG,"MaxVideoAd onAdLoaded");
            }
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.i(TAG,"MaxVideoAd onAdLoadFailed:"+error.getMessage());
                // Kept so that the next ShowVideoAd call on an unready ad can pass the reason to
                // the script side.
                m_MaxVideoAdLoadFailInfo=error.getMessage();
            }
            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.i(TAG,"MaxVideoAd onAdDisplayed");
            }
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.i(TAG,"MaxVideoAd onAdDisplayFailed:"+error.getMessage());
                // A failed display leaves no usable ad, so a new load starts for the next request.
                m_MaxVideoAd.loadAd();
            }
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // This is the only place that sends "Success" on the ShowVideoAd channel; an ad
                // closed without a reward sends nothing on that channel.
                HashMap<String,Object>jsonMap=new HashMap<>();
                jsonMap.put("Ret","Success");
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", Tools.MapToJsonString(jsonMap));
            }
            @Override
            public void onAdHidden(MaxAd ad) {
                Log.i(TAG,"MaxVideoAd onAdHidden");
                // A rewarded ad can be shown only once, so closing it starts loading the next one.
                m_MaxVideoAd.loadAd();
            }
        });
        // First load; later loads come only from the listener above and from ShowVideoAd on an
        // unready ad.
        m_MaxVideoAd.loadAd();

        //结束初始化
        m_initSuccess=true;
        // Init has already run and skipped OnInitSuccess, because m_initSuccess was still false at
        // that time, so the call happens here.
        if(m_InitIsDo){
            OnInitSuccess();
        }
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }
    private void ToLogin(){
        // No account step takes place: Login is answered at once with the JSON of an empty map,
        // built by Tools.MapToJsonString.
        ExportJavaFunction.CallBackToJS(NativeMarket.class, "Login", Tools.MapToJsonString(new HashMap()));
    }
    private void OnInitSuccess(){
        Log.d(TAG,"Call KeepScreenOn");
        // Reached once, after both Init and OnCreate; its only effect is keeping the screen on.
        KeepScreenOn(true);
    }
    private void OnLoginFailed(int code){
        ExportJavaFunction.CallBackToJS(NativeMarket.class, "Login", "null");
    }

    @Override
    public void ShowVideoAd(HashMap<String, String> params) {
        if(m_MaxVideoAd==null){
            ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "LoadFailed");
        }else{
            if(!m_MaxVideoAd.isReady()) {
                if(m_MaxVideoAdLoadFailInfo!=null) {
                    HashMap<String,Object>jsonMap=new HashMap<>();
                    jsonMap.put("Ret","LoadFailed");
                    jsonMap.put("Info",m_MaxVideoAdLoadFailInfo);
                    ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", Tools.MapToJsonString(jsonMap));
                    Log.e(TAG, "MaxVideoAdLoadFail,E:" + m_MaxVideoAdLoadFailInfo);
                    // Cleared so that each failure message is reported only once; the next unready
                    // call gets the plain "LoadFailed" string.
                    m_MaxVideoAdLoadFailInfo=null;
                }else{
                    ExportJavaFunction.CallBackToJS(NativeMarket.class, "ShowVideoAd", "LoadFailed");
                }
                m_MaxVideoAd.loadAd();
            }else{
                // Stored as given, which is null when "From" is absent.
                m_GATemp_ADPlacement=params.get("From");
                m_MaxVideoAd.showAd();
            }
        }
    }

    @Override
    public void SetUserModule(BaseModule _module) {
        m_User=_module;
    }

    @Override
    public void SetPayModule(BaseModule _module) {
        m_Pay=_module;
    }

    @Override
    public void KeepScreenOn(Boolean isOn) {
        PluginManager.RunInGuiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"Do KeepScreenOn");
                if(isOn){
                    Log.d(TAG,"KeepScreenOn On");
                    GetActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    m_IsKeepScreenOn=true;
                }else{
                    Log.d(TAG,"KeepScreenOn Off");
                    GetActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    m_IsKeepScreenOn=false;
                }
            }
        });
    }

    public boolean WXPay(HashMap<String, Object> params) {
        return true;
    }

    public boolean AliPay(HashMap<String, Object> params) {
        return true;
    }
    @Override
    public String GetInterfaceName() {
        return "Google";
    }
    @Override
    public int IsNeedShowLogoutBtn() {
        return 0;
    }
    @Override
    public int ShowBubbleView() {
        return 0;
    }
    @Override
    public int ShowToolBar(int isShow) {
        return 0;
    }
    @Override
    public int EnterPlatform() {
        return -1;
    }
    @Override
    public int IsNeedShowUserPlatform() {
        return -1;
    }
    @Override
    public int AccountSwitch() {
        Log.i(TAG,"AccountSwitch");
        return -1;
    }
    @Override
    public int RealNameRegister() {
        return -1;
    }
    @Override
    public int IsLogined(){
        return -1;
    }
    @Override
    public int Login() {
        ToLogin();
        return 0;
    }
    @Override
    public int Logout() {
        // Sends "{}" on the Logout channel at once; no platform sign-out happens here.
        ExportJavaFunction.CallBackToJS(NativeMarket.class, "Logout", "{}");
        return 0;
    }
    @Override
    public int SubmitUserData(HashMap<String, String> params) {
        Log.i(TAG,"SubmitUserData");
        String ReportType=params.get("Type");
        if(ReportType!=null && !ReportType.isEmpty()){
            switch (ReportType){
                // Battle end: a GameAnalytics progression event that counts as Complete only when
                // IsWin is exactly the string "true". A missing IsWin, or "True", is recorded as
                // Fail. Wave is parsed as a double and sent as the score.
                case "ExistBattle":{
                    if(!params.containsKey("Stage")){
                        break;
                    }
                    String IsWin="false";
                    if(params.containsKey("IsWin")){
                        IsWin=params.get("IsWin").toString();
                    }
                    // Integer stages are zero-padded to three characters with %03d, for example
                    // "7" becomes "007", "42" becomes "042", "1234" stays "1234" and "-5" becomes
                    // "-05". Text that is not an integer, such as "boss1", is used as given,
                    // because the parse failure leaves mStage null.
                    Integer mStage=null;
                    try {
                        mStage = Integer.parseInt(params.get("Stage"));
                    } catch (NumberFormatException e) {
                        // 如果出现异常，说明不是整型字符串
                    }
                    String OrgStageStr=null;
                    if(mStage==null){
                        OrgStageStr=params.get("Stage");
                    }else{
                        OrgStageStr=String.format("%03d", mStage);
                    }
                    String battle_type=params.get("BattleType").toString();
                    String wave=params.get("Wave").toString();
                    if(Objects.equals(IsWin, "true")){
                        double v=Double.parseDouble(wave);
                        Log.i(TAG,"ExistBattle Event Win:"+IsWin+","+battle_type+","+OrgStageStr+","+v);
                        GameAnalytics.addProgressionEvent(GAProgressionStatus.Complete, OrgStageStr, v);
                    }else{
                        double v=Double.parseDouble(wave);
                        Log.i(TAG,"ExistBattle Event Lose:"+IsWin+","+battle_type+","+OrgStageStr+","+v);
                        GameAnalytics.addProgressionEvent(GAProgressionStatus.Fail, OrgStageStr, v);
                    }
                }break;
                // Battle start: a progression Start event with the stage formatted the same way as
                // in ExistBattle, so that GameAnalytics can pair the Start with the later Complete
                // or Fail of the same stage id.
                case "EnterBattle":{
                    if(!params.containsKey("Stage")){
                        break;
                    }
                    Integer mStage=null;
                    try {
                        mStage = Integer.parseInt(params.get("Stage"));
                    } catch (NumberFormatException e) {
                        // 如果出现异常，说明不是整型字符串
                    }
                    String OrgStageStr=null;
                    if(mStage==null){
                        OrgStageStr=params.get("Stage");
                    }else{
                        OrgStageStr=String.format("%03d", mStage);
                    }
                    Log.i(TAG,"EnterBattle Event:"+params.get("BattleType").toString()+","+OrgStageStr);
                    GameAnalytics.addProgressionEvent(GAProgressionStatus.Start, OrgStageStr);
                }break;
                // Spending: a Sink resource event where Key is the currency, Value is the amount
                // parsed as a float, FnType is the item type and FnName is the item id. It is
                // skipped when Key or Value is an empty string.
                case "Consume":{
                    if(!params.containsKey("Key")){
                        break;
                    }
                    String ResType=params.get("Key").toString();
                    String ValStr=params.get("Value").toString();
                    String FnType=params.get("FnType").toString();
                    String FnName=params.get("FnName").toString();
                    if(!ValStr.equals("") && !ResType.equals("")){
                        float v=Float.parseFloat(ValStr);
                        Log.i(TAG,"Consume Event:"+ResType+","+v+","+FnType+","+FnName);
                        GameAnalytics.addResourceEvent(GAResourceFlowType.Sink,ResType, v, FnType, FnName);
                    }
                }break;
                // Gain: the same mapping as Consume, but recorded as a Source flow.
                case "Reward":{
                    if(!params.containsKey("Key")){
                        break;
                    }
                    String ResType=params.get("Key").toString();
                    String ValStr=params.get("Value").toString();
                    String FnType=params.get("FnType").toString();
                    String FnName=params.get("FnName").toString();
                    if(!ValStr.equals("") && !ResType.equals("")){
                        float v=Float.parseFloat(ValStr);
                        Log.i(TAG,"Reward Event:"+ResType+","+v+","+FnType+","+FnName);
                        GameAnalytics.addResourceEvent(GAResourceFlowType.Source,ResType, v, FnType, FnName);
                    }
                }break;
                case "OnError":{
                    // The script's error text becomes a GameAnalytics error event of severity
                    // Error.
                    String e=params.get("Info");
                    Log.i(TAG,"Client OnError,e:"+e);
                    GameAnalytics.addErrorEvent(GAErrorSeverity.Error,e);
                }break;
                case "RecordPlayTime":{
                    // Sends a design event named "pass_stage_playtime:<stage>" with Time as its
                    // value; for example, Stage "3" with Time "95.5" gives event
                    // "pass_stage_playtime:003" with value 95.5. Nothing is sent when Time is
                    // absent.
                    String Time=params.get("Time");
                    if(Time!=null){
                        Integer mStage=null;
                        try {
                            mStage = Integer.parseInt(params.get("Stage"));
                        } catch (NumberFormatException e) {
                            // 如果出现异常，说明不是整型字符串
                        }
                        String OrgStageStr=null;
                        if(mStage==null){
                            OrgStageStr=params.get("Stage");
                        }else{
                            OrgStageStr=String.format("%03d", mStage);
                        }
                        double v=Double.parseDouble(Time);
                        String ev="pass_stage_playtime:"+OrgStageStr;
                        Log.i(TAG,"RecordPlayTime e:"+ev+",v:"+v);
                        GameAnalytics.addDesignEvent(ev, v);
                    }
                }break;
            }
        }
        return 0;
    }

    public void OnPayFail(){
        // The Pay channel's failure reply; the success reply is "{}".
        ExportJavaFunction.CallBackToJS(NativeMarket.class, "Pay", "null");
    }
    @Override
    public boolean Pay(HashMap<String, Object> params) {
        String product_sku=params.get("Platform").toString();
        String game_order=params.get("GameSrvOrderId").toString();
        boolean is_ok=false;
        if(supportNewGooglePay){
            is_ok=googleSkuDetailMap.containsKey(product_sku) && this.billingClient.isReady();
        }else{
            is_ok=googleSkuDetailMap_Old.containsKey(product_sku) && this.billingClient.isReady();
        }
        if(is_ok){
            // Delivers any owned purchases that have not been consumed yet before a new purchase
            // is started; Play refuses to sell an in-app product again while a purchase of it is
            // still unconsumed.
            queryNoFinishPurchases();
            BillingFlowParams billingParams;
            if(supportNewGooglePay){
                ProductDetails skuToBuy=googleSkuDetailMap.get(product_sku);
                if(skuToBuy==null){
                    this.OnPayFail();
                    Log.d(TAG,"sku:"+product_sku+" not exist");
                    return false;
                }else{
                    Log.i(TAG,"pay skudetails:"+skuToBuy.getTitle());
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            new ArrayList<>();
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuToBuy).build()
                    );
                    billingParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(game_order).build();
                }
            }else{
                SkuDetails skuToBuy=googleSkuDetailMap_Old.get(product_sku);
                if(skuToBuy==null){
                    this.OnPayFail();
                    Log.d(TAG,"sku:"+product_sku+" not exist");
                    return false;
                }else{
                    Log.i(TAG,"pay skudetails:"+skuToBuy.getTitle());
                    billingParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuToBuy)
                            .setObfuscatedAccountId(game_order).build();
                }
            }
            // Opens the Play purchase screen; the response code is only logged, and the real
            // outcome arrives through the purchase listener set up in OnCreate.
            BillingResult result = billingClient.launchBillingFlow(GetActivity(), billingParams);
            Log.i(TAG,"billingClient.launchBillingFlow responseCode:" + result.getResponseCode());

            // Sent right after launch whatever the launch code was; the purchase listener later
            // sends "{}" or "null" on the same channel again.
            ExportJavaFunction.CallBackToJS(NativeMarket.class, "Pay", "{}");
            return true;
        }else{
            this.OnPayFail();
            return false;
        }
    }
    /**
     * Starts the billing connection and reports back with r=1 when setup returns OK and r=0 on a
     * setup error. A disconnect also reports r=0, and it can come later, after an earlier success,
     * so the callback may run more than once.
     */
    private void Connect2Google(CsSdkListener _callback){
        if(this.billingClient==null){
            return;
        }
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    Log.i(TAG,"billingClient onBillingSetupFinished");
                    if(_callback!=null){
                        _callback.Callback(1,0,null);
                    }
                }else{
                    Log.i(TAG,"billingClient onBillingSetupFinished, Result Err:"+billingResult.getResponseCode()+" Msg:"+billingResult.getDebugMessage());
                    if(_callback!=null){
                        _callback.Callback(0,0,null);
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG,"billingClient onBillingServiceDisconnected");
                if(_callback!=null){
                    _callback.Callback(0,0,null);
                }
            }
        });
    }

    @Override
    public void InitPayment(String paramsJson, CsSdkListener callback) {
        if(this.billingClient==null){
            Log.i(TAG,"InitPayment : billingClient is Null");
            return;
        }
        HashMap<String,Object> params= Tools.JsonStringToMap(paramsJson);
        // Overwritten on every call; a call without CallBackUrl sets it back to null and so
        // switches orderFinishNotify to the script-side path.
        m_PayCallBackUrl=(params.containsKey("CallBackUrl") ? params.get("CallBackUrl").toString() : null);
        String ProductIds_Str=params.get("ProductIds").toString();
        // Split on bare commas with no trimming: "gem_small,gem_large" gives two ids, but "a, b"
        // gives "a" and " b".
        String[] ProductIdsArr=ProductIds_Str.split(",");
        ArrayList<String> skuList = new ArrayList<>(Arrays.asList(ProductIdsArr));
        if(this.billingClient.isReady()){
            Log.i(TAG,"InitPayment : querySkuDetail");
            querySkuDetail(skuList,callback);
        }else{
            Log.i(TAG,"InitPayment : Connect2Google");
            Connect2Google(new CsSdkListener() {
                @Override
                public void Callback(int r, int code, HashMap<String, Object> hashMap) {
                    if(r==0){
                        callback.Callback(0,0,null);
                        Log.i(TAG,"InitPayment : Connect2Google Fail");
                    }else{
                        Log.i(TAG,"InitPayment : Connect2Google OK , querySkuDetail");
                        querySkuDetail(skuList,callback);
                    }
                }
            });
        }
    }
    private void querySkuDetail(List<String> skuList,CsSdkListener callback){
        // The PRODUCT_DETAILS feature check chooses between the queryProductDetailsAsync and
        // querySkuDetailsAsync paths, and the result is stored in supportNewGooglePay for every
        // later payment call. In both paths, ids already cached are skipped, so the price map
        // holds only newly cached ids; repeating InitPayment with the same ids returns r=1 with an
        // empty map.
        BillingResult billingResult = this.billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        supportNewGooglePay = billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK;
        Log.d(TAG,"Google 6.0 PaySupport:"+this.supportNewGooglePay);

        if(supportNewGooglePay){
            List<QueryProductDetailsParams.Product> productList=new ArrayList<>();
            for(String skuId:skuList){
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                Log.d(TAG,"Build Product Detail Params:"+skuId);
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            Log.d(TAG,"call queryProductDetailsAsync");
            this.billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            Log.d(TAG,"onProductDetailsResponse callback");
                            int resultCode=billingResult.getResponseCode();
                            if(resultCode==BillingClient.BillingResponseCode.OK){
                                Log.i(TAG,"querySkuDetail : resultCode Ok, put sku, detail len:"+productDetailsList.size());
                                HashMap<String,Object>productPrices=new HashMap<>();
                                for(ProductDetails productDetails : productDetailsList){
                                    String skuId=productDetails.getProductId();
                                    if(googleSkuDetailMap.containsKey(skuId)){
                                        continue;
                                    }
                                    googleSkuDetailMap.put(skuId, productDetails);
                                    // getOneTimePurchaseOfferDetails belongs to one-time (INAPP)
                                    // products, which are the only type queried here;
                                    // getFormattedPrice gives a display string that includes the
                                    // currency.
                                    String price=productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    Log.i(TAG,"querySkuDetail : put sku detail:"+skuId+",price:"+price);
                                    productPrices.put(skuId, price);
                                }
                                // Runs after the cache is filled, so that purchases left
                                // unconsumed from an earlier session are delivered while their
                                // details are available for the report that follows consumption.
                                queryNoFinishPurchases();
                                callback.Callback(1,0,productPrices);
                                return;
                            }
                            Log.i(TAG,"querySkuDetail : resultCode Not Ok");
                            callback.Callback(0,0,null);
                        }
                    }
            );
        }else{
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener(){
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            int resultCode=billingResult.getResponseCode();
                            if(resultCode==BillingClient.BillingResponseCode.OK){
                                Log.i(TAG,"querySkuDetail : resultCode Ok, put sku");
                                HashMap<String,Object>productPrices=new HashMap<>();
                                for(SkuDetails skuDetails : list){
                                    String skuId=skuDetails.getSku();
                                    if(googleSkuDetailMap_Old.containsKey(skuId)){
                                        continue;
                                    }
                                    Log.i(TAG,"querySkuDetail : put sku detail:"+skuId);
                                    googleSkuDetailMap_Old.put(skuId, skuDetails);
                                    // The legacy path sends SkuDetails.getPrice(), which is also a
                                    // formatted display string.
                                    productPrices.put(skuId, skuDetails.getPrice());
                                }
                                queryNoFinishPurchases();
                                callback.Callback(1,0,productPrices);
                                return;
                            }
                            Log.i(TAG,"querySkuDetail : resultCode Not Ok");
                            callback.Callback(0,0,null);
                        }
                    }
            );
        }
    }

    private void queryNoFinishPurchases(){
        // Fetches the owned in-app purchases and keeps only those in the PURCHASED state, which
        // drops PENDING ones. It then passes them to orderFinishNotify on the GUI thread. Consumed
        // purchases are no longer returned, but a purchase still waiting for confirmation is
        // returned by every call, so Pay and querySkuDetail can deliver the same purchase more
        // than once.
        if(supportNewGooglePay){
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                            List<Purchase> purchasedList=new ArrayList<Purchase>();
                            for (Purchase purchase:purchases){
                                if(Purchase.PurchaseState.PURCHASED==purchase.getPurchaseState()){
                                    purchasedList.add(purchase);
                                }
                            }
                            // Delivery is posted through PluginManager.RunInGuiThread rather than
                            // run inside the billing callback.
                            PluginManager.RunInGuiThread(new Runnable() {
                                public void run() {
                                    orderFinishNotify(purchasedList);
                                }
                            });
                        }
                    }
            );
        }else{
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    // The legacy path returns without delivering anything when the query result is
                    // not OK.
                    if(billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){
                        return;
                    }
                    List<Purchase> purchasedList=new ArrayList<Purchase>();
                    for (Purchase purchase:purchases){
                        if(Purchase.PurchaseState.PURCHASED==purchase.getPurchaseState()){
                            purchasedList.add(purchase);
                        }
                    }
                    PluginManager.RunInGuiThread(new Runnable() {
                        public void run() {
                            orderFinishNotify(purchasedList);
                        }
                    });
                }
            });
        }
    }

    private void orderFinishNotify(List<Purchase> purchases){
        Log.i(TAG,"orderFinishNotify");
        for (Purchase purchase:purchases){
            String purchaseJson = purchase.getOriginalJson();
            String sign = purchase.getSignature();
            String channelOrderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            if(channelOrderId==null){
                continue;
            }
            String encodedPurchaseJson = Base64.encodeToString(URLEncoder.encode(purchaseJson).getBytes(), Base64.DEFAULT);
            String encodedSign = Base64.encodeToString(URLEncoder.encode(sign).getBytes(), Base64.DEFAULT);
            if(this.m_PayCallBackUrl!=null){
                //承载服务器有可靠联网链接，通知服务器发货
                Log.i(TAG,"Net Notify");
                // Appends its own "?" and query string, so CallBackUrl is expected to have no
                // query part of its own.
                String httpUrl = this.m_PayCallBackUrl + "?ChannelOrderId=" +
                        channelOrderId + "&PurchaseJson=" + encodedPurchaseJson + "&sign=" + encodedSign;
                Log.i(TAG,"orderFinishNotify httpUrl:"+httpUrl);
                // DoHttpGet is asynchronous, and this path never consumes the purchase, so the
                // purchase stays owned and is delivered again by later queryNoFinishPurchases
                // calls.
                HttpTools.DoHttpGet(httpUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i(TAG,"orderFinishNotify http onSuccess statusCode:"+statusCode);
                        if (statusCode != 200) {
                            return;
                        }
                        String responseBodys ="";
                        // Each byte becomes one char, which reads ASCII response bodies correctly
                        // but not multi-byte text.
                        for (byte b : responseBody) {
                            responseBodys += (char) b;
                        }
                        Log.i(TAG,"orderFinishNotify http responseBody:"+responseBodys);
                        responseBodys.equals("SUCCESS");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    }
                });
            }else{
                //通知客户端,客户端主动检测存档和订单更新
                Log.i(TAG,"Client Notify");
                // Logs the same ChannelOrderId, payload and signature values that
                // clientFinishOrder sends to the script side.
                Log.i(TAG,"orderFinishNotify params:"+channelOrderId+"\n"+encodedPurchaseJson+"\n"+encodedSign);

                //通知客户端完成处理订单，然后客户端回调Finish消费订单
                clientFinishOrder(channelOrderId,encodedPurchaseJson,encodedSign,new CsSdkListener() {
                    @Override
                    public void Callback(int r, int code, HashMap<String, Object> params) {
                        // r is 1 only when the script answered exactly "SUCCESS" to
                        // CallbackOrderFinish; any other answer leaves the purchase unconsumed,
                        // and it comes back on the next queryNoFinishPurchases.
                        Log.i(TAG,"Client Notify Callback,R:"+r);
                        if(r !=1){
                            //通知客户端失败,回调返回失败
                            return;
                        }
                        Log.i(TAG,"Order Notify OK, Try Consume Purchase");
                        //通知成功,回调返回成功
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        // Only a successful consume produces the GameAnalytics business event, one
                        // per product in the purchase whose details are cached; products missing
                        // from the cache are skipped.
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult consume_billingResult, String purchaseToken) {
                                if(consume_billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                                    Log.i(TAG,"consume Purchase OK, Report");
                                    //GA投放上报
                                    if(supportNewGooglePay){
                                        for(String skuId:purchase.getProducts()){
                                            ProductDetails productDetails=googleSkuDetailMap.get(skuId);
                                            if(productDetails==null){
                                                continue;
                                            }
                                            String itemName=productDetails.getTitle();
                                            ProductDetails.OneTimePurchaseOfferDetails offer_detail=productDetails.getOneTimePurchaseOfferDetails();
                                            String currency=offer_detail.getPriceCurrencyCode();
                                            // Micros divided by 10000 gives cents: 4990000 micros
                                            // (4.99) becomes 499 cents. Integer division drops
                                            // fractions of a cent, and Revenue turns the value
                                            // back into 4.99 for the log line.
                                            long centsLong=offer_detail.getPriceAmountMicros()/10000L;
                                            int cents=(int)centsLong;
                                            Log.i(TAG,"GameAnalytics Report:"+currency+","+cents+","+itemName+","+skuId);
                                            GameAnalytics.addBusinessEvent(currency,cents,itemName,skuId,"",
                                                    purchaseJson,"google_play",sign);
                                            double Revenue=centsLong/100.0;
                                            Log.i(TAG,"Singular Report:"+currency+","+Revenue);
                                        }
                                    }else{
                                        // The legacy path reads product ids with getSkus and looks
                                        // them up in the SkuDetails cache.
                                        for(String skuId:purchase.getSkus()){
                                            SkuDetails skuDetails=googleSkuDetailMap_Old.get(skuId);
                                            if(skuDetails==null){
                                                continue;
                                            }
                                            String itemName=skuDetails.getTitle();
                                            String currency=skuDetails.getPriceCurrencyCode();
                                            long centsLong=skuDetails.getPriceAmountMicros()/10000L;
                                            int cents=(int)centsLong;
                                            Log.i(TAG,"GameAnalytics Report:"+currency+","+cents+","+itemName+","+skuId);
                                            GameAnalytics.addBusinessEvent(currency,cents,itemName,skuId,"",
                                                    purchaseJson,"google_play",sign);
                                            double Revenue=centsLong/100.0;
                                            Log.i(TAG,"Singular Report:"+currency+","+Revenue);
                                        }
                                    }
                                }
                            }
                        };


                        // Consuming removes the purchase from later queryPurchasesAsync results
                        // and lets the item be bought again; this happens only after the script
                        // side has confirmed the order.
                        billingClient.consumeAsync(consumeParams,listener);
                    }
                });
            }
        }
    }
    /**
     * Wraps one order in a queued ClientOrderListener. When its turn comes, it becomes the pending
     * callbacker and sends ChannelOrderId, PurchaseJson and sign to the script side on
     * "ListenOrderFinish". The order is queued first and then a dispatch is attempted, so it waits
     * if another order is still pending.
     */
    private void clientFinishOrder(String _channelOrderId,String _purchaseJson,String _sign,CsSdkListener listener){
        ClientOrderListener o=new ClientOrderListener() {
            @Override
            public void Call(int r, int time) {
                // Set before the message is sent, so that a CallbackOrderFinish answer finds its
                // target and further dispatches wait.
                m_GoogleClientOrderFinishCallbacker=listener;
                HashMap<String,Object> orderInfo=new HashMap<>();
                orderInfo.put("ChannelOrderId",_channelOrderId);
                orderInfo.put("PurchaseJson",_purchaseJson);
                orderInfo.put("sign",_sign);
                ExportJavaFunction.CallBackToJS(NativeMarket.class, "ListenOrderFinish", Tools.MapToJsonString(orderInfo));
                Log.d(TAG,"FinishOrder CallBackToJS");
            }
        };
        this.m_GoogleClientOrderFinishCallbackers.add(o);
        this.CallOrderFinishCallbackers();
    }
    /**
     * Runs at most one queued order per call, and none while one is still waiting for an answer.
     * The order taken is the oldest one, in ArrayList insertion order. For example, with three
     * purchases queued, the first is sent, the script's answer sends the second, and so on.
     */
    private void CallOrderFinishCallbackers(){
        if(m_GoogleClientOrderFinishCallbacker!=null){
            Log.d(TAG,"CallOrderFinishCallbackers, Exist Callbacker, Wait");
            return;
        }
        Log.d(TAG,"CallOrderFinishCallbackers Left:"+m_GoogleClientOrderFinishCallbackers.size());
        Iterator<ClientOrderListener> listener_i = this.m_GoogleClientOrderFinishCallbackers.iterator();
        ClientOrderListener listener=null;
        // The loop only takes the first element; an empty queue leaves listener null and nothing
        // is run.
        while (listener_i.hasNext()){
            listener=listener_i.next();
            break;
        }
        if(listener!=null){
            listener.Call(0,0);
            // Removed after Call has set m_GoogleClientOrderFinishCallbacker, so each queued order
            // is dispatched only once.
            this.m_GoogleClientOrderFinishCallbackers.remove(listener);
        }
    }

    @Override
    public void CallbackOrderFinish(String codeString){
        Log.d(TAG,"JSOrderFinish Callbacked,r:"+codeString);
        if(this.m_GoogleClientOrderFinishCallbacker==null){
            return;
        }
        if (!Objects.equals(codeString, "SUCCESS")) {
            Log.d(TAG,"codeString not success, callback fail");
            m_GoogleClientOrderFinishCallbacker.Callback(0,0,new HashMap<>());
        }else{
            Log.d(TAG,"codeString is success, callback ok");
            m_GoogleClientOrderFinishCallbacker.Callback(1,1,new HashMap<>());
        }
        ExportJavaFunction.CallBackToJS(NativeMarket.class, "CallbackOrderFinish", "{}");
        // Must be cleared before the next dispatch, or CallOrderFinishCallbackers would see a
        // pending order and the queue would stop.
        m_GoogleClientOrderFinishCallbacker=null;
        this.CallOrderFinishCallbackers();
    }
    /**
     * 检查AppUpdate
     */
    private void checkAppUpdate()
    {
        // A new manager is created on every call, replacing the one OnResume and startAppUpdate
        // use. The update flow starts only when an update is available and the IMMEDIATE type is
        // allowed.
        mAppUpdateManager = AppUpdateManagerFactory.create(GetActivity());
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE))
            {
                startAppUpdate(appUpdateInfo);
            }
        });
    }
    /**
     * start Update
     * @param info
     */
    private void startAppUpdate(AppUpdateInfo info)
    {
        // Without a manager, the given info is discarded and checkAppUpdate queries again and
        // starts the flow itself.
        if(mAppUpdateManager == null)
        {
            checkAppUpdate();
            return;
        }
        try {
            // The flow's result returns to OnActivityResult under googleAppUpdateResultCode; a
            // SendIntentException is only printed.
            mAppUpdateManager.startUpdateFlowForResult(info, GetActivity(), AppUpdateOptions.newBuilder(IMMEDIATE).build(), googleAppUpdateResultCode);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
}
