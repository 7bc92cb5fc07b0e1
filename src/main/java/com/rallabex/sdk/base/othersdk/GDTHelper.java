/*
 * Reports app start, registration and purchase events to the GDTAction analytics library, but only
 * after init has read a non-empty action-set id and secret from MetaManager. A static flag records
 * that init passed this check. Each public event method checks the flag, builds a JSONObject of
 * parameters and sends it through logAction. Until init succeeds, the event calls do nothing.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTHelper {

    /**
     * Set only by a successful init and never reset, so once true it stays true for the life of
     * the process.
     */
    private static boolean isGDTinit = false;

    public static void init(Context context){
        String setId = MetaManager.instance().getGdtActionId();
        String appSecret = MetaManager.instance().getGdtAppSecret();
        setLog("******* GDT **********");
        setLog("setId: "+setId);
        // the secret itself is never written to the log
        setLog("appSecret: "+(TextUtils.isEmpty(appSecret) ? "" : "******"));
        // Both values are required; if either is missing, the flag stays false and every later
        // event call is silently dropped.
        if(TextUtils.isEmpty(setId) || TextUtils.isEmpty(appSecret)){
            setLog("GDT params error!");
            return;
        }
        // The flag is raised before GDTAction.init runs, so events are enabled even if that call
        // itself fails.
        isGDTinit = true;
        GDTAction.init(context,setId,appSecret);
        setLog("GDT init success!");
    }

    public static void startApp(){
        if(!isGDTinit) return;
        try {
            JSONObject actionParam = new JSONObject();
            // length_of_stay is always reported as 1 for an app start.
            actionParam.put("length_of_stay",1);
            logAction("START_APP",actionParam);
            setLog("GDT startApp!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void register(String uid){
        if(!isGDTinit) return;
        try {
            JSONObject actionParam = new JSONObject();
            // The caller's uid becomes outer_action_id, so the same uid passed twice produces two
            // events with the same id.
            actionParam.put("outer_action_id",uid);
            logAction("REGISTER",actionParam);
            setLog("GDT register："+uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void pay(int amount){
        if(!isGDTinit) return;
        try {
            JSONObject actionParam = new JSONObject();
            // The amount is multiplied by 100 before sending, so pay(6) reports a value of 600.
            actionParam.put("value",amount*100);
            logAction("PURCHASE",actionParam);
            setLog("GDT pay，amount(100):"+amount*100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 行为数据上报接口
     * @param actionType 行为数据类型(String)
     * @param actionParam 上报的行为数据(JSONObject)
     *
     * 请确保GDTAction.init()已经调用
     * @see GDTAction#init(Context, String, String)
     */
    private static void logAction(String actionType, JSONObject actionParam){
        // This repeats the public methods' flag check and also drops any event with an empty type.
        if(!isGDTinit) return;
        if(TextUtils.isEmpty(actionType)) return;
        GDTAction.logAction(actionType,actionParam);
    }


    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
