/*
 * Keeps the chosen synthesis voice in static fields backed by the "com.iflytek.setting"
 * preferences, and lets the user pick a voice from a dialog that previews each choice. init must
 * run first: it creates the speech utility, loads the name and value arrays from resources, then
 * overlays any saved choice. showVoicerDialog saves on confirm, and both its buttons report the
 * current voice through the callback. chooseVoicerIfUnset opens the dialog only while the
 * hasSetVoicer preference is false, and announceVoicerOnce sets it to true after a one-time toast.
 */
package cn.com.elrotor.mobile.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.com.elrotor.mobile.speech.callback.VoicerCallback;

import com.iflytek.cloud.SpeechUtility;

public class VoicerSettings {
    private static String[] voiceNames;
    private static String[] voiceValues;
    /**
     * selectedIndex is the dialog's tentative pick; savedIndex is the committed one, the dialog's
     * initial position and the "voicerNum" preference.
     */
    private static int selectedIndex = 0;
    private static int savedIndex = 0;
    private static String voicerValue = "";
    private static String voicerName = "";
    private static boolean hasSetVoicer = false;

    public static void init(Context context) {
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
        voiceNames = context.getResources().getStringArray(R.array.voicer_cloud_entries);
        voiceValues = context.getResources().getStringArray(R.array.voicer_cloud_values);
        // Index 0 gives defaults here; loadPrefs then replaces them with stored values, keeping
        // these defaults for missing keys.
        voicerName = voiceNames[savedIndex];
        voicerValue = voiceValues[savedIndex];
        loadPrefs(context);
    }

    public static void showVoicerDialog(final Context context, final VoicerCallback callback) {
        // Discards any pick left from an earlier dialog, so each dialog starts from the saved
        // voice.
        selectedIndex = savedIndex;
        // One player previews every tap, so a tap ends the previous preview; closing the dialog
        // stops it and drops its network receiver.
        final SpeechPlayer speechPlayer = new SpeechPlayer(context);
        // setCancelable(false) means back presses and outside taps do not close the dialog, so it
        // closes through its buttons, each of which stops the preview.
        new AlertDialog.Builder(context).setTitle("请选择您的播报员")
                .setSingleChoiceItems(voiceNames, savedIndex, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int which) {
                        selectedIndex = which;
                        // The preview sentence uses the display name up to "—", so each entry must
                        // contain that character or substring(0, -1) throws.
                        speechPlayer.setSpeakContent("我是示例资讯播报员" + voiceNames[selectedIndex].substring(0, voiceNames[selectedIndex].indexOf("—")) + "，很高兴为您服务。", null);
                        speechPlayer.configureVoice(voiceValues[selectedIndex]);
                        speechPlayer.speakNextChunk();
                    }
                }).setPositiveButton(
                "确定",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int which) {
                        speechPlayer.stop();
                        voicerName = voiceNames[selectedIndex];
                        voicerValue = voiceValues[selectedIndex];
                        savedIndex = selectedIndex;
                        SharedPreferences.Editor editor = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE).edit();
                        editor.putString("voicer", voicerValue);
                        editor.putString("voicerName", voicerName);
                        editor.putInt("voicerNum", savedIndex);
                        // commit writes synchronously, so the choice is stored before the callback
                        // runs.
                        editor.commit();
                        callback.onVoicerSelected(voicerName, voicerValue);
                        announceVoicerOnce(context);
                    }
                }
        )
                .setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface di, int which) {
                                // Cancel drops the tentative pick and reports the voice saved
                                // before the dialog opened.
                                speechPlayer.stop();
                                callback.onVoicerSelected(voicerName, voicerValue);
                                announceVoicerOnce(context);
                            }
                        }
                ).setCancelable(false).show();
    }

    public static String[] loadPrefs(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
        voicerValue = pref.getString("voicer", voicerValue);
        voicerName = pref.getString("voicerName", voicerName);
        // Only this method and the confirm button update savedIndex; chooseVoicerIfUnset does not
        // read it.
        savedIndex = pref.getInt("voicerNum", savedIndex);
        hasSetVoicer = pref.getBoolean("hasSetVoicer", false);
        return new String[]{voicerName, voicerValue};
    }

    public static void chooseVoicerIfUnset(Context context, VoicerCallback callback) {
        SharedPreferences pref = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
        voicerValue = pref.getString("voicer", voicerValue);
        voicerName = pref.getString("voicerName", voicerName);
        hasSetVoicer = pref.getBoolean("hasSetVoicer", false);
        // Both dialog buttons call announceVoicerOnce, so hasSetVoicer becomes true once the first
        // dialog closes either way, and later calls hand the stored voice straight to the
        // callback.
        if (!hasSetVoicer) {
            showVoicerDialog(context, callback);
        } else {
            callback.onVoicerSelected(voicerName, voicerValue);
        }
    }

    /**
     * 只要用户设置过播报员,就不再提示本次播报的播报员名称
     */
    private static void announceVoicerOnce(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
        hasSetVoicer = pref.getBoolean("hasSetVoicer", false);
        if (!hasSetVoicer) {
            Toast.makeText(context, "您的播报员是：" + voicerName + "\n还可以在“个人中心”-“设置”中调整播报员", Toast.LENGTH_LONG).show();
            // The flag is committed right after the toast, so the toast appears only once for the
            // app's stored preferences.
            pref.edit().putBoolean("hasSetVoicer", true).commit();
        }
    }
}
