/*
 * Splash screen that sends the user either to the main drawer screen or to a consent dialog, and
 * can instead open a remotely configured web page. Every fallback goes through
 * intentToMainActivityOrShowdialog, which reads the "first_input" flag from default shared
 * preferences. Once the dialog has been accepted, that path starts MainDrawerActivity and finishes
 * this activity. queryLc fetches a JSON config with OkGo and parses it with Gson into MethodBean.
 * Only a complete, enabled config inside its time window reaches showResponse; a missing field,
 * parse failure or network error takes the normal route.
 */
package com.raltara.app.translation.trext.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.raltara.app.translation.trext.R;
import com.raltara.app.translation.trext.app.ForegroundCallbacks;
import com.raltara.app.translation.trext.bean.MethodBean;
import com.raltara.app.translation.trext.ui.dialog.XieyiDialog;
import com.raltara.app.translation.trext.util.TimeUtils;

public class WelcomeActivity extends AppCompatActivity implements ForegroundCallbacks.Listener{

    private XieyiDialog xieyiDialog;
    private Context mContext;
    private boolean isBack;
    /**
     * Set to true as soon as queryLc gets a success callback, before the body is checked.
     */
    private boolean isLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        // Paired with removeListener in onDestroy; both go through ForegroundCallbacks.get(this).
        ForegroundCallbacks.get(this).addListener(this);
        isBack = false;
        isLoad = false;
        //已同意协议则跳主页，否则弹出协议对话框
        intentToMainActivityOrShowdialog();
    }

    @Override
    public void onBecameBackground() {
        // Only records the state; no navigation happens here.
        isBack = true;
    }

    @Override
    public void onBecameForeground() {
    }

    /**
     * 请求远程配置，决定是否打开网页
     */
    public void queryLc() {

        // The request is tagged with this activity, so OkGo can find it by that tag.
        final String VIVO_URL = "https://www.fastmock.site/mock/YOUR_PROJECT_ID/od/boguanlixt";

        //http请求
        OkGo.<String>get(VIVO_URL).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        isLoad = true;

                        // A null response, an empty body, a null bean or a missing is_show or
                        // web_url each fall back to the normal route, so the splash is never left
                        // without a next step.
                        if (response==null){
                            intentToMainActivityOrShowdialog();
                            return;
                        }
                        String body = response.body();
                        if (TextUtils.isEmpty(body)){
                            intentToMainActivityOrShowdialog();
                            return;
                        }
                        try {
                            MethodBean methodBean = new Gson().fromJson(body, MethodBean.class);
                            if (methodBean==null){
                                intentToMainActivityOrShowdialog();
                                return;
                            }
                            String is_show = methodBean.getIs_show();
                            String start_time = methodBean.getStart_time();
                            String end_time = methodBean.getEnd_time();
                            String web_url = methodBean.getWeb_url();

                            if (TextUtils.isEmpty(is_show)||TextUtils.isEmpty(web_url)){
                                intentToMainActivityOrShowdialog();
                                return;
                            }

                            // "0" disables the web page; any other value goes on, and showResponse
                            // acts only on "1" or "2".
                            if (is_show.equals("0")){
                                intentToMainActivityOrShowdialog();
                                return;
                            }

                            // The time window applies only when both bounds are present; if either
                            // is missing, the page is shown at any time.
                            if (!TextUtils.isEmpty(start_time)&&!TextUtils.isEmpty(end_time)){
                                try {

                                    //当天日期 yyyy-MM-dd
                                    String now_date = TimeUtils.getNowString(TimeUtils.getDateFormat("yyyy-MM-dd"));

                                    // Bounds are times of day such as "09:30", joined to today's
                                    // date so that the "yyyy-MM-dd HH:mm" pattern turns them into
                                    // millis that can be compared with now.
                                    String start_time_now = now_date + (" "+start_time);
                                    String end_time_now = now_date + (" "+end_time);

                                    long nowMills = TimeUtils.getNowMills();
                                    long start_time_long = TimeUtils.string2Millis(start_time_now, TimeUtils.getDateFormat("yyyy-MM-dd HH:mm"));

                                    long end_time_long =  TimeUtils.string2Millis(end_time_now, TimeUtils.getDateFormat("yyyy-MM-dd HH:mm"));

                                    // Only the hour fields decide whether the window crosses
                                    // midnight. For example, start "22:00" and end "06:00" give 6
                                    // - 22 = -16, which is negative. Equal hours such as "10:00"
                                    // to "10:30" give 0 and use the same-day branch.
                                    int starthour = Integer.parseInt(start_time.split(":")[0]);
                                    int endhour = Integer.parseInt(end_time.split(":")[0]);

                                    if ((endhour-starthour)<0){

                                        //时间段跨过零点
                                        if (nowMills<start_time_long&&nowMills>end_time_long){
                                            intentToMainActivityOrShowdialog();
                                            return;
                                        }

                                        showResponse(is_show,web_url);
                                    }else {

                                        // Same-day window: with start 09:00 and end 18:00, the
                                        // page shows from 09:00 through 18:00 inclusive, and every
                                        // other time takes the normal route.
                                        if (nowMills<start_time_long||nowMills>end_time_long){
                                            intentToMainActivityOrShowdialog();
                                            return;
                                        }

                                        showResponse(is_show,web_url);
                                    }

                                }catch (Exception e){
                                    // A malformed time, such as a non-numeric hour that makes
                                    // parseInt throw, ends here and takes the normal route.
                                    e.printStackTrace();
                                    intentToMainActivityOrShowdialog();
                                }

                                // Stops the flow from falling through to the showResponse call
                                // below, which runs only when no window is set.
                                return;
                            }

                            showResponse(is_show,web_url);
                        }catch (Exception e){
                            e.printStackTrace();
                            intentToMainActivityOrShowdialog();
                            return;
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        intentToMainActivityOrShowdialog();
                    }
                });
    }

    private void showResponse(String status,String url){
        try {
            // "1" opens Mh5webActivity with the URL as the "url" extra, and "2" hands the URL to
            // whatever activity handles ACTION_VIEW. Neither branch finishes this activity.
            if ("1".equals(status)){//应用内打开网页

                Intent intent = new Intent(mContext, Mh5webActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }else if ("2".equals(status)){//打开浏览器

                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);

                action.setData(Uri.parse(url));

                startActivity(action);
            }else {
                intentToMainActivityOrShowdialog();
            }
        }catch (Exception e){
            // Also reached when startActivity throws, for example when no app handles the URL.
            intentToMainActivityOrShowdialog();
            e.printStackTrace();
        }
    }


    /**
     * 直接跳主页
     */
    public void getPermission() {
        // Requests no permission; it only calls toGuideOrMain.
        toGuideOrMain();

    }

    /**
     * 跳主页
     */
    public void toGuideOrMain() {
        try {
            // An exception while starting the main screen is logged and swallowed, and the splash
            // stays on screen.
            intentToMainActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ForegroundCallbacks.get(this).removeListener(this);
    }

    private void intentToMainActivity(){
        openActivity(MainDrawerActivity.class,null);
        // Finishing removes the splash, so pressing back from the main screen does not return
        // here.
        this.finish();
    }

    private void intentToMainActivityOrShowdialog() {
        // Defaults to false, so a fresh install always sees the consent dialog first.
        boolean useragree = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("first_input", false);
        if (useragree) {
            getPermission();
        } else {
            showAccep();
        }
    }


    /**
     * 显示隐私政策协议
     */
    public void showAccep() {
        xieyiDialog = new XieyiDialog(mContext, new XieyiDialog.ClickResult() {
            @Override
            public void onYes() {
                try {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The flag is written before navigating, so later launches skip the dialog.
                    editor.putBoolean("first_input", true);
                    editor.apply();
                    getPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNo() {
                // Declining closes the splash without setting the flag, so the dialog appears
                // again on the next launch.
                finish();
            }

            @Override
            public void onLookxieyi(int id) {
                // id == 2 ? 隐私政策 : 用户协议

                Bundle bundle = new Bundle();

                // XieyiDialog sends 2 from the privacy span and 1 from the agreement span; any
                // value other than 2 opens the bundled agreement asset.
                if (id == 2) {
                    bundle.putString("url", "https://txt.fyi/-/PRIVACY_POLICY_ID/");//隐私政策
                    bundle.putString("weburl_title", "隐私政策");
                } else {
                    bundle.putString("url", "file:///android_asset/mgreement.html");//用户协议
                    bundle.putString("weburl_title", "用户协议");
                }

                // The viewer opens on top of the dialog and the splash, so the user comes back to
                // the same choice.
                openActivity(MywebviewActivity.class, bundle);

            }
        });
        xieyiDialog.show();
        // Set after show(); consuming Back stops the dialog from being cancelled that way, even
        // though the dialog is cancelable, so the user must press yes or no.
        xieyiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: //屏蔽返回键
                        return true;
                }
                return false;
            }
        });
    }

    protected void openActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

}
