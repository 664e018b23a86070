/*
 * Runs one iFlytek cloud dictation session at a time and reports it through OnRecognizedCallback.
 * The constructor initialises the SDK and creates the recognizer. startListening then picks a
 * fresh random id, applies parameters read from SharedPreferences, starts the recognizer and logs
 * the start in RecognizedEvent. The SDK listener gathers partial results in mIatResults through
 * printResult, and onResult decides when the session ends: on the last result, or once the text
 * passes 50 characters. result and resultEnded are shared between the listener callbacks and are
 * reset at each begin of speech.
 */
package com.torvenex.rn.kdxf.msc;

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

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RnXFUtils {
    public static final String ENV_TYPE = "PRO";
    public static final String PREFER_NAME = "com.iflytek.setting";
    private static String TAG = "XFUtils";
    private String fileName;
    private Context context;
    private OnRecognizedCallback onRecognizedCallback;
    private SpeechRecognizer mIat;
    private SharedPreferences mSharedPreferences;
    private boolean mTranslateEnable = false;
    private Toast mToast;
    /**
     * Keyed by each result's sn string; the LinkedHashMap keeps insertion order, and that is the
     * order in which segments are joined into result.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String mEngineType = "cloud";
    private String resultType = "json";
    private String result = "";
    /** Set once the last (or cut) result is in; the end of speech comes before the results. */
    private boolean resultEnded = false;
    /**
     * Only read in this class, so non-empty final results go to onParsing rather than
     * onEndOfSpeech.
     */
    private Boolean needParsing = true;

    public RnXFUtils(Context context,OnRecognizedCallback onRecognizedCallback) {
        this.context = context;
        this.onRecognizedCallback = onRecognizedCallback;
        // createUtility in mscInit has to run before createRecognizer, which is why the failure
        // tip in startListening mentions it; passing null leaves server_url out.
        mscInit(null);
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        mSharedPreferences = context.getSharedPreferences(PREFER_NAME,
                Context.MODE_PRIVATE);
    }

    private void resetResult(){
        mIatResults.clear();
        result = "";
        resultEnded = false;
    }

    private void mscInit( String mServerUrl){
        if (context != null) {
            // Builds a string such as appid=<id>, with a trailing comma, and adds
            // server_url=<url>, only when a URL is given; with a null context the SDK is not
            // initialised at all.
            StringBuffer param = new StringBuffer();
            String appid = context.getString(R.string.app_id);
            param.append("appid=" + appid);
            param.append(",");
            if (!TextUtils.isEmpty(mServerUrl)) {
                param.append("server_url=" + mServerUrl);
                param.append(",");
            }
            SpeechUtility.createUtility(context.getApplicationContext(), param.toString());
        }
    }


    /**
     * Preferences are read again on every call, so changes take effect at the next startListening;
     * clearing params first stops settings from a previous session, such as translation, from
     * carrying over.
     */
    private void setParam(String fileName) {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);
        mTranslateEnable = mSharedPreferences.getBoolean(
                context.getString(R.string.pref_key_translate), false);

        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Only the exact value en_us selects English; any other preference, mandarin by default,
        // selects zh_cn and is also passed as the accent.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "en");
                mIat.setParameter("translang", "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "cn");
                mIat.setParameter("translang", "en");
            }
        }

        // 设置录音超时时间，单位ms
        mIat.setParameter("speech_timeout", "30000");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos",
                mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos",
                mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString(
                "iat_punc_preference", "0"));

        // 设置音频保存路径，保存音频格式为wav
        mIat.setParameter("audio_format", "wav");
        // The wav is written to the speech directory under the random fileName, which is the same
        // path onEndOfSpeech deletes.
        mIat.setParameter("asr_audio_path", AppFileHelper.getSpeechFileDic()+"/"+fileName+".wav");

        // wpgs makes results carry pgs and rg fields, which printResult uses to replace earlier
        // segments.
        mIat.setParameter("dwa","wpgs"); //设置动态纠错
    }


    /**
     * Returns false only when the recognizer could not be created; each call makes a new UUID that
     * names both the audio file and the speech_id logged in RecognizedEvent.
     */
    public boolean startListening(){
        if (null == mIat) {
            // 创建单例失败
            showTip( "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return false;
        }

        //2.设置参数
        fileName = CommonUtil.getRandomUUID();
        setParam(fileName);
        /* 3.开始听写，开始说话；调用 RecognizerListener.onVolumeChanged 回调可获取 volume值。
        听写状态返回在 RecognizerListener 回调的各个方法中  */
        mIat.startListening( mRecognizerListener);

        RecognizedEvent.getInstance().startRecognized(fileName,mSharedPreferences.getString("iat_language_preference",
                "mandarin"));
        return true;
    }

    public void cancelListening() {
        mIat.cancel();
    }


    private void showTip(final String str) {
        mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Code 0 means the engine initialised; any other code is shown to the user as a toast.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        // resetResult runs here so that segments and the ended flag left by the previous session
        // are gone before this session's results arrive.
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            resetResult();
            onRecognizedCallback.onBeginOfSpeech();
            Log.d(TAG, "BEGIN"+ System.currentTimeMillis());

        }

        @Override
        public void onError(SpeechError error) {
            Log.d(TAG, "ERROR"+ System.currentTimeMillis());
            showTip(error.getPlainDescription(true));
            onRecognizedCallback.onError(error);

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.d(TAG, "END"+ System.currentTimeMillis());

            // Removes the recording that was written to the asr_audio_path set in setParam.
            File file = new File(AppFileHelper.getSpeechFileDic()+"/"+fileName+".wav");
            file.delete();

            // Results still arrive after this point and onResult reports the final text, empty or
            // not, so nothing is reported here while they are due.
            if(resultEnded && StringUtils.isEmpty(result)){
                onRecognizedCallback.onEndOfSpeech(result,fileName);
            }

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "识别结果："+ System.currentTimeMillis()+";raw:"+results.getResultString());
            printResult(results);
            com.calnoren.saas.commons.Log.i(TAG, "语音识别结果="+result+","+isLast);
            // The callback gets the full accumulated text before truncation, so the text sent can
            // exceed 50 characters while the stored result cannot.
            onRecognizedCallback.onResultString(result,isLast);
            boolean flag = false;
            // Truncation also ends the session: a 62-character result keeps its first 50
            // characters, sets flag and is then handled like a last result even when isLast is
            // false.
            if(result.length()>50){
                result = result.substring(0,50);
                flag = true;
            }
            if(isLast || flag){
                resultEnded = true;
                // An empty final text ends with onEndOfSpeech and logs nothing to RecognizedEvent;
                // a non-empty text is logged through endRecognized before listening stops.
                if(StringUtils.isEmpty(result)){
                    onRecognizedCallback.onEndOfSpeech(result,fileName);
                    mIat.stopListening();
                }else{
                    if(needParsing) {
                        onRecognizedCallback.onParsing(result, fileName);
                    }else{
                        onRecognizedCallback.onEndOfSpeech(result,fileName);
                    }
                    RecognizedEvent.getInstance().endRecognized(result);
                    mIat.stopListening();
                }

            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "onVolumeChanged"+ System.currentTimeMillis());
            onRecognizedCallback.onVolumeChanged(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "onEvent"+ System.currentTimeMillis());
        }
    };



    /**
     * Each SDK result carries its text and an sn. When pgs equals rpl, rg (for example [2,4])
     * names earlier segments to replace, so keys 2, 3 and 4 are removed before this sn is stored.
     * optString returns an empty string for a missing field, so results without pgs only append.
     */
    private String printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        String pgs = null;
        String rg = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
            pgs = resultJson.optString("pgs");
            rg = resultJson.optString("rg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(pgs.equals("rpl"))
        {
            String[] strs = rg.replace("[","").replace("]","").split(",");
            int startPos = Integer.parseInt(strs[0]);
            int endPos = Integer.parseInt(strs[1]);
            for(int i = startPos; i<= endPos;i++)
            {
                mIatResults.remove(i+"");
            }
        }


        mIatResults.put(sn, text);

        // Joining the segments in insertion order rebuilds the full sentence; the same text is
        // written to result and also returned.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        result = resultBuffer.toString();
        return resultBuffer.toString();
    }



}
