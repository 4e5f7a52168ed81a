/*
 * Handles the result of a background configuration sync. Only when the local error code is 0, the
 * response is non-null and the server result code is 0 does it store anything: the success time,
 * operator config, per-carrier channel priorities, per-channel daily and monthly limits and extra
 * key/value settings, after which it resets the sync state and deletes the local config file. Any
 * other outcome is only logged. The context is held weakly and read again before each step, so
 * each write gets whatever the reference holds at that moment.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Created by OfflinePayExecutor.run, which passes itself and a weak reference to its Activity.
 */
final class ConfigSyncCallback implements SyncCallback {
    final OfflinePayExecutor executor;
    /**
     * A WeakReference does not stop the Activity from being garbage collected while the sync is
     * pending, so every use below calls get() again.
     */
    final WeakReference<Context> contextRef;

    ConfigSyncCallback(OfflinePayExecutor executor, WeakReference<Context> contextRef) {
        this.executor = executor;
        this.contextRef = contextRef;
    }

    @Override
    public final void onConfigSynced(int localErrCode, String localErrMsg,
                                     Object resultObj) {
        // Throws ClassCastException if the sync delivers any other non-null type.
        ConfigResponse response = (ConfigResponse) resultObj;
        Log.d("OfflineGoPayTask", "localErrMsg = " + localErrMsg
                + " localErrCode = " + localErrCode); //$NON-NLS-1$ //$NON-NLS-2$
        // Both the local transport result and the server's own result code must be 0; otherwise
        // nothing is stored and the previous configuration stays in place.
        if (localErrCode == 0 && response != null) {
            boolean resultCode_ok = response.resultCode == 0;
            if (resultCode_ok) {

                // 本次同步成功，记录成功时间
                Context context1 = contextRef.get();
                if (context1 != null) {
                    SharedPreferences sp = context1
                            .getSharedPreferences("com.qihoopay.sdk",
                                    Context.MODE_PRIVATE);
                    Editor editor = sp.edit();
                    editor.putLong("config_last_sync_success_time",
                            System.currentTimeMillis());
                    // commit writes synchronously; its boolean result is ignored.
                    editor.commit();

                }

                // 保存运营商配置
                Context context2 = contextRef.get();
                String serverConfig = response.serverConfig;
                // An empty operator config leaves the previously stored value untouched.
                if (!TextUtils.isEmpty(serverConfig) && context2 != null) {
                    SharedPreferences preferences = context2
                            .getSharedPreferences(
                                    "com.qihoopay.sdk",
                                    Context.MODE_PRIVATE);
                    Editor editor = preferences.edit();
                    editor.putString("server_operator_config",
                            serverConfig);
                    editor.commit();

                }

                // 保存运营商优先级
                Log.d("OfflineGoPayTask", "ydp = " + response.ydpPriority); //$NON-NLS-1$ //$NON-NLS-2$
                Log.d("OfflineGoPayTask", "ltp = " + response.ltpPriority); //$NON-NLS-1$ //$NON-NLS-2$
                Log.d("OfflineGoPayTask", "dxp = " + response.dxpPriority); //$NON-NLS-1$ //$NON-NLS-2$
                Log.d("OfflineGoPayTask", "servertime = " + response.serverTime); //$NON-NLS-1$ //$NON-NLS-2$

                // These overwrite the first-run defaults that OfflinePayExecutor.run writes, such
                // as the colon-separated "LTWSD:LTYBK:".
                ChannelConfigStore.putValue(contextRef.get(),
                        "com.qihoopay.sdk.chanelpriority", "ydpriority", //$NON-NLS-1$
                        response.ydpPriority);
                ChannelConfigStore.putValue(contextRef.get(),
                        "com.qihoopay.sdk.chanelpriority", "ltpriority", //$NON-NLS-1$
                        response.ltpPriority);
                ChannelConfigStore.putValue(contextRef.get(),
                        "com.qihoopay.sdk.chanelpriority", "dxpriority", //$NON-NLS-1$
                        response.dxpPriority);

                // 保存各渠道日限额
                HashMap dayLimits = response.dayLimits;
                Log.d("OfflineGoPayTask", "daylimit = " + dayLimits.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                // Each entry is stored under its channel name, for example "YDYBK" to "200". Keys
                // and values are cast to String, so any other type throws ClassCastException.
                // Channels missing from the response keep their stored limits because nothing is
                // removed.
                Iterator iteratorWrapperD = dayLimits.entrySet().iterator();
                Entry entryD;
                while (iteratorWrapperD.hasNext()) {
                    entryD = (Entry) iteratorWrapperD.next();
                    String key = (String) entryD.getKey();
                    String value = (String) entryD.getValue();
                    ChannelConfigStore.putValue(contextRef.get(),
                            "com.qihoopay.sdk.daylimit", key, value);
                }

                // 保存各渠道月限额
                HashMap monthLimits = response.monthLimits;
                Log.d("OfflineGoPayTask",
                        "monthlimit = " + monthLimits.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                Iterator iteratorWrapperM = monthLimits.entrySet().iterator();
                Entry entryM;
                while (iteratorWrapperM.hasNext()) {
                    entryM = (Entry) iteratorWrapperM.next();

                    String key = (String) entryM.getKey();
                    String value = (String) entryM.getValue();
                    ChannelConfigStore.putValue(contextRef.get(),
                            "com.qihoopay.sdk.monthlimit", key, value);
                }

                // 保存其他服务端配置项
                Iterator iteratorWrapperSp = response.spConfig.entrySet()
                        .iterator();
                Entry entryA;
                while (iteratorWrapperSp.hasNext()) {
                    entryA = (Entry) iteratorWrapperSp.next();
                    String key = (String) entryA.getKey();
                    String value = (String) entryA.getValue();

                    Context context3 = contextRef.get();
                    // Entries with an empty key or value are skipped. These go into the same
                    // "com.qihoopay.sdk" preferences as the sync time and operator config, so a
                    // server key with one of those names replaces that value.
                    if (!(TextUtils.isEmpty(key)) && !(TextUtils.isEmpty(value)) && context3 != null) {
                        SharedPreferences preferences = context3
                                .getSharedPreferences(
                                        "com.qihoopay.sdk",
                                        Context.MODE_PRIVATE);
                        Editor editor = preferences.edit();
                        editor.putString(key, value).commit();
                    }
                }

                // 重置同步状态并删除本地配置文件
                Context configContext = contextRef.get();
                // Runs only after every value above has been committed, so the state is reset and
                // the file deleted only once a full successful response has been saved.
                SyncStateManager.reset();
                File file = ChannelConfigStore.getConfigFile(configContext);
                if (file.exists()) {
                    file.delete();
                }
                // Reached only on the success path; all other results fall through without storing
                // anything.
                return;
            }
        }
    }

}
