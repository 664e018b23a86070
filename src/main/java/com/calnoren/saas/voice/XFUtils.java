/*
 * Wraps a speech SDK recognizer for one voice-input session at a time and forwards its events to
 * an OnRecognizedCallback. The constructor initialises the SDK with the app id, creates the
 * recognizer and opens the settings preferences. startListening picks a random file name, applies
 * settings through setParam, starts recognition with mRecognizerListener and logs a start event.
 * Partial results are merged by printResult into mIatResults and result, which resetResult clears
 * when speech begins. A result flagged last, or one over 50 characters, ends the session through
 * onParsing or onEndOfSpeech followed by stopListening.
 */
package com.calnoren.saas.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.common.utils.CommonUtil;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.voice.event.RecognizedEvent;
import com.torvenex.rn.kdxf.msc.JsonParser;
import com.torvenex.rn.kdxf.msc.OnRecognizedCallback;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XFUtils {
    private static String TAG = "XFUtils";

    public static final String PREFER_NAME = "com.iflytek.setting";
    /**
     * Holds the most recent toast; each showTip replaces the reference without cancelling an
     * earlier toast.
     */
    private Toast mToast;
    // 用HashMap存储听写结果
    private boolean mTranslateEnable = false ;
    /**
     * Segment texts keyed by their sn value; the linked map keeps insertion order, so
     * concatenation follows arrival order, and a removed key that comes back is appended at the
     * end.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    // 引擎类型
    private String mEngineType = "cloud";
    //语音录制路径
    private String fileName;
    /**
     * 返回结果的数据格式，可设置为 json，xml，plain ，默认为json。
     */
    private String resultType = "json";
    /**
     * Stays null if creation fails, which startListening checks before use.
     */
    private SpeechRecognizer mIat;
    private Context context;
    public static final String ENV_TYPE="PRO";
    private SharedPreferences mSharedPreferences;
    private OnRecognizedCallback onRecognizedCallback;
    /**
     * Full text so far, rebuilt by printResult on each result and cut to 50 characters by onResult
     * when longer.
     */
    private String result = "";
    /** Set once the last (or cut) result is in; the end of speech comes before the results. */
    private boolean resultEnded = false;
    /**
     * Picks the callback for a final non-empty text in onResult: onParsing when true,
     * onEndOfSpeech otherwise.
     */
    private Boolean needParsing = true;
    /**
     * Context is stored before mscInit, which skips initialisation when it is null, and mscInit
     * runs before createRecognizer so the SDK utility exists first; null means no server_url is
     * added.
     */
    public XFUtils(Context context, OnRecognizedCallback onRecognizedCallback) {
        this.context = context;
        this.onRecognizedCallback = onRecognizedCallback;
        mscInit(null);
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        mSharedPreferences = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called from onBeginOfSpeech so a new session starts with no segments, empty text and the end
     * flag cleared.
     */
    private void resetResult(){
        mIatResults.clear();
        result = "";
        resultEnded = false;
    }

    /**
     * Builds a comma-terminated parameter string: with a server URL "u" it becomes
     * "appid=<id>,server_url=u,", otherwise only the appid part.
     */
    private void mscInit(String server_url){
        if(null!=context){
            //初始化：获取地址
            StringBuffer param = new StringBuffer();
            param.append("appid=" + context.getString(R.string.app_id));
            param.append(",");
            if (!TextUtils.isEmpty(server_url)) {
                param.append("server_url=" + server_url);
                param.append(",");
            }

            SpeechUtility.createUtility(context.getApplicationContext(), param.toString());
        }
    }

    /**
     * Setting "params" to null first drops everything set for the previous session before this
     * one's values are applied.
     */
    private void setParam(String fileName) {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);
        mTranslateEnable = mSharedPreferences.getBoolean(context.getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter( "asr_sch", "1" );
            mIat.setParameter( "addcap", "translate" );
            mIat.setParameter( "trssrc", "its" );
        }

        // "en_us" selects English with no accent; any other value, including the default
        // "mandarin", is passed as the accent of zh_cn.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            if( mTranslateEnable ){
                mIat.setParameter( "orilang", "en" );
                mIat.setParameter( "translang", "cn" );
            }
        } else {
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);

            if( mTranslateEnable ){
                mIat.setParameter( "orilang", "cn" );
                mIat.setParameter( "translang", "en" );
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("speech_timeout","30000");
        // Timeout values are millisecond strings taken from preferences, with these defaults when
        // unset.
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));

        //设置音频保存路径
        mIat.setParameter("audio_format", "wav");
        // Same directory and name that onEndOfSpeech deletes, so the recording only lives until
        // speech ends.
        mIat.setParameter("asr_audio_path", AppFileHelper.getSpeechFileDic()+"/"+fileName + ".wav");

        // Results then carry the pgs and rg fields that printResult reads to replace earlier
        // segments.
        mIat.setParameter("dwa","wpgs");
    }

    /**
     * Returns false after a toast when no recognizer exists; otherwise the new UUID is shared by
     * the audio path, the callbacks and the start event, whose interface_type is the language
     * preference.
     */
    public boolean startListening() {
        if(null==mIat){
            showTip( "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化" );
            return false;
        }

        fileName = CommonUtil.getRandomUUID();
        // 设置参数
        setParam(fileName);
        // 开始录音
        mIat.startListening(mRecognizerListener);
        //初始化日志收集
        RecognizedEvent.getInstance().startRecognized(fileName,mSharedPreferences.getString("iat_language_preference","mandarin"));
        return true;
    }

    public void cancelListening() {
        mIat.cancel();
    }

    /**
     * A non-zero init code only produces a toast; the recognizer reference is kept either way.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    private void showTip(final String errorDescription) {
            mToast = Toast.makeText(context, errorDescription, Toast.LENGTH_SHORT);
            mToast.show();
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        // Runs before any result of the session arrives, so clearing here keeps the previous
        // session's text out of the new one.
        @Override
        public void onBeginOfSpeech() {
            //开始录音
            resetResult();

            onRecognizedCallback.onBeginOfSpeech();
            Log.d(TAG, "BEGIN"+System.currentTimeMillis());
        }

        // Shows the SDK's description and forwards the error; resultEnded is not set and
        // stopListening is not called here.
        @Override
        public void onError(SpeechError error) {
            //结束识别
            Log.d(TAG, "ERROR"+System.currentTimeMillis());
            showTip(error.getPlainDescription(true));

            onRecognizedCallback.onError(error);

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受录音
            //结束识别
            Log.d(TAG, "END"+System.currentTimeMillis());
            new File(AppFileHelper.getSpeechFileDic() + "/" + fileName+".wav").delete();//默认删除
            // Results still arrive after this point and onResult delivers the final text, empty or
            // not, so nothing is forwarded here while they are due.
            if(resultEnded && StringUtils.isEmpty(result)){
                onRecognizedCallback.onEndOfSpeech(result,fileName);
            }
        }

        // Example: a 57-character text is first passed unchanged to onResultString, then cut to
        // its first 50 characters, treated as last and sent to onParsing before listening stops.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "onResult"+System.currentTimeMillis());
            Log.d(TAG, results.getResultString());
            Log.d(TAG, isLast+""+"");
            printResult(results);
            onRecognizedCallback.onResultString(result,isLast);
            boolean lastFlag =isLast;
            //非最后结果，超过50字时进行强制停止
            if(result.length()>50){
                lastFlag =true;
                result = result.substring(0,50);
            }

            if (lastFlag) {
                resultEnded = true;
                // An empty final text gets onEndOfSpeech and no end event.
                if(StringUtils.isEmpty(result)){
                    //无结果，不进行后续操作
                    onRecognizedCallback.onEndOfSpeech(result,fileName);
                    mIat.stopListening();
                    return;
                }else{
                    if (needParsing){
                        onRecognizedCallback.onParsing(result,fileName);
                    }else{
                        onRecognizedCallback.onEndOfSpeech(result,fileName);
                    }
                    //语音输入埋点
                    RecognizedEvent.getInstance().endRecognized(result);
                    //结束识别
                    mIat.stopListening();
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume,  byte[] data) {
            Log.d(TAG, "onVolumeChanged"+System.currentTimeMillis());
            onRecognizedCallback.onVolumeChanged(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "onEvent"+System.currentTimeMillis());

        }
    };

    /**
     * The JSON is parsed twice; optString gives "" for a missing key. Example: sn 1 "the", sn 2
     * "whether", then sn 3 with pgs "rpl", rg "[2,2]" and text "weather" removes key "2", giving
     * "theweather". The returned string equals result, and onResult ignores it.
     */
    private String printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String pgs = null;
        String rg = null;
        // 读取json结果中的pgs字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            pgs = resultJson.optString("pgs");
            rg = resultJson.optString("rg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // rg holds an inclusive sn range such as "[2,3]"; brackets are stripped, the two numbers
        // parsed, and every key from begin to end removed.
        if (pgs.equals("rpl")) {
            // 如果pgs是rpl类型，则去掉replace的字段

            String[] strings = rg.replace("[", "").replace("]", "").split(",");
            int begin = Integer.parseInt(strings[0]);
            int end = Integer.parseInt(strings[1]);

            for (int i = begin; i <= end; i++) {
                mIatResults.remove("" + i);
            }
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        result = resultBuffer.toString();
        return resultBuffer.toString();
    }

}
