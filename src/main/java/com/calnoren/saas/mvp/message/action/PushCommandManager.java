/*
 * Runs push instructions by looking up a Command handler by name. Instruction JSON arrives either
 * directly through dealCommandMessage, or from a server poll by pullUserCommand, whose callback
 * unwraps the response's obj field and feeds it to dealCommandMessage. The singleton holds the
 * handler table and the push token, and registerToken must set the token before pullUserCommand
 * sends anything.
 */
package com.calnoren.saas.mvp.message.action;

import android.text.TextUtils;

import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MsgResultRsp;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgResult;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descripiton 消息指令管理器，用于解析并执行相应的消息指令
 * <p>
 */

public class PushCommandManager {

    /**
     * Created lazily by getInstance; the static entry points share this one instance.
     */
    private static PushCommandManager manager;

    public static PushCommandManager getInstance() {
        if (manager == null) {
            manager = new PushCommandManager();
        }
        return manager;
    }

    /**
     * Maps instruction name to handler and is filled once in the constructor; a name not listed
     * there only produces an error log in dealCommand.
     */
    private HashMap<String, Command> task = new HashMap<>();

    /**
     * Shared callback for pullUserCommand: only the string response does anything, passing the
     * body to dealPullMessage, and every other hook is empty.
     */
    private static MsgResult result = new MsgResult() {
        @Override
        public void onBefore(Request request) {

        }

        @Override
        public void onResponse(MsgResultRsp result) {

        }

        @Override
        public void onFailure(Call call, Exception e) {

        }

        @Override
        public void inProgress(float progress) {

        }

        @Override
        public void onResponse(String result) {
            dealPullMessage(result);
        }

        @Override
        public void onAfter() {

        }
    };
    private String token;//这个token是信鸽的token

    private PushCommandManager() {
        task.put("saas_kuaixiao_upload_log", new CmdUploadLog());
        task.put("saas_kuaixiao_force_update", new CmdForceUpdate());
        task.put("saas_kuaixiao_custom_instruction", new CmdCustomer());
    }

    /**
     * 处理消息指令
     * @param instruction 指令类型
     * @param extendData  扩展数据（可能没有）
     */
    private void dealCommand(String instruction, String extendData) {
        Command command = task.get(instruction);
        if (command != null) {
            command.doTask(extendData);
        } else {
            Log.e("指令->不支持:" + instruction);
        }
    }

    /**
     * 处理json格式的字符串，提取出instruction和extendData
     * 形式如：{"instruction":"saas_kuaixiao_upload_log","extendData":""}
     * @param customContent
     */
    public static void dealCommandMessage(String customContent) {
        // Any exception, such as invalid JSON, ends the call with no effect.
        try {
            JSONObject object = new JSONObject(customContent);
            // optString gives an empty string for a missing key, so a payload without instruction
            // is dropped below, and a missing extendData reaches the handler as an empty string.
            String instruction = object.optString("instruction");
            String extendData = object.optString("extendData");
            if (!TextUtils.isEmpty(instruction)) {
                PushCommandManager.getInstance().dealCommand(instruction, extendData);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 处理从服务器查询到的消息类数据，取出其中的obj字段交给指令处理
     *
     * obj有可能是""或null
     * @param msg
     */
    private static void dealPullMessage(String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            JSONObject object = new JSONObject(msg);
            // obj may be a nested object or a JSON string, and optString yields its text either
            // way; a JSON null comes back as the text null, hence the case-insensitive check, e.g.
            // {"obj":null} returns here.
            String obj = object.optString("obj");
            if (TextUtils.isEmpty(obj) || "null".equalsIgnoreCase(obj)) {
                return;
            }
            dealCommandMessage(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册token
     * @param token
     */
    public static void registerToken(String token) {
        PushCommandManager manager = PushCommandManager.getInstance();
        manager.token = token;
    }

    /**
     * 访问网络，查询消息指令
     */
    public static void pullUserCommand() {
        // Does nothing until registerToken has stored a non-empty token, so a call before push
        // registration is skipped.
        String token = PushCommandManager.getInstance().token;
        if (TextUtils.isEmpty(token)) {
            return;
        }

        Map<String, Object> map = new TreeMap<>();
        map.put("xingeToken", token);
        map.put("systemType", "android");
        HttpUtils.msgPost("api/instruction/query", map, result);
    }
}
