/*
 * Consent dialog that shows a fixed notice with two tappable ranges and reports the user's choice
 * through ClickResult. The yes and no buttons dismiss the dialog and then call onYes or onNo. The
 * two ranges call onLookxieyi with 1 or 2 and leave the dialog open. onCreate sets the width to
 * two thirds of the screen before the views are bound.
 */
package com.raltara.app.translation.trext.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.raltara.app.translation.trext.R;

public class XieyiDialog extends Dialog implements View.OnClickListener{

    private TextView xieyi_text;
    private TextView tv_xieyi_no;
    private TextView tv_xieyi_yes;
    private ClickResult clickResult;
    private Context context;

    /**
     * clickResult is null-checked for the buttons, but the span clicks call it directly, so taps
     * on the spans need a non-null callback.
     */
    public XieyiDialog(Context context,ClickResult clickResult) {
        super(context, R.style.MyBottomDialogStyle);
        this.clickResult = clickResult;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.xieyi_dialog);
        this.setCancelable(true);
        // Touching outside does not close the dialog; the Back key still cancels it unless the
        // host consumes that key.
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        //获取屏幕分辨率
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        @SuppressWarnings("deprecation")
        int screenWidth = display.getWidth();
        @SuppressWarnings("deprecation")
        int screenHeight = display.getHeight();

        //设置Dialog的宽度为屏幕宽度的2/3
        params.width = screenWidth * 2 / 3;
        getWindow().setAttributes(params);
        initView();
    }

    private void initView() {
        xieyi_text = findViewById(R.id.xieyi_text);
        tv_xieyi_no = findViewById(R.id.tv_xieyi_no);
        tv_xieyi_yes = findViewById(R.id.tv_xieyi_yes);
        tv_xieyi_no.setOnClickListener(this);
        tv_xieyi_yes.setOnClickListener(this);
        try {
            String xieyitext="请你务必审慎阅读，充分理解\"服务协议“\"和“隐私政策\"各条款,包括但不限于:为了向你地理位置、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置“中查看，变更、删除个人信息并管理你的授权。你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击同意开始接受我们的服务。";
            SpannableStringBuilder style=new SpannableStringBuilder(xieyitext);

            // 111-117 为《服务协议》，118-124 为《隐私政策》
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_4378ff)),111,117,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Offsets are char indices into xieyitext, so editing the text means recomputing all
            // four ranges. An end past the text length makes setSpan throw, the catch below logs
            // it, and the layout's text is left unchanged.
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_4378ff)),118,124,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod sends touches on the TextView to the ClickableSpans; without it
            // the spans get no clicks.
            xieyi_text.setMovementMethod(LinkMovementMethod.getInstance());
            style.setSpan(new AgreementTextClick(),111,117,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new PrivacyTextClick(),118,124,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            xieyi_text.setText(style);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_xieyi_no:
                // Dismissing before the callback means the dialog is gone before the host
                // navigates or finishes.
                dismiss();
                if (clickResult!=null){
                    clickResult.onNo();
                }
                break;
            case R.id.tv_xieyi_yes:
                dismiss();
                if (clickResult!=null){
                    clickResult.onYes();
                }
                break;
        }
    }

    private class AgreementTextClick extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // 不使用默认的链接颜色和下划线
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Sends 1 for the service agreement range.
            clickResult.onLookxieyi(1);
        }
    }

    private class PrivacyTextClick extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // 不使用默认的链接颜色和下划线
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Sends 2 for the privacy policy range.
            clickResult.onLookxieyi(2);
        }
    }


    /**
     * Callbacks for the host: onYes and onNo follow a dismiss, and onLookxieyi receives 1 or 2
     * while the dialog stays open.
     */
    public interface ClickResult{
        void onYes();
        void onNo();
        void onLookxieyi(int id);
    }

}
