/*
 * Shows a statement page with two tappable, bold, recolored ranges in its text and two buttons,
 * and reports the user's choice back to the activity that opened it. initViews sizes the root
 * layout, finds the description view and wires the buttons. initData then styles the loaded string
 * and puts it into that view, so it depends on initViews having run first. Tapping a range opens
 * an ErrorDialog of type 1001 or 1002. Declining closes the task's activities and ends the
 * process; agreeing stores agree_permission in PrefsHelper and returns RESULT_OK, which
 * SplashActivity checks.
 */
package com.qw7277.sdk.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qw7277.sdk.AppUtils;
import com.qw7277.sdk.ErrorDialog;
import com.qw7277.sdk.PrefsHelper;
import com.qw7277.sdk.base.BaseActivity;

public class PermissionStatementActivity extends BaseActivity {
    /**
     * Assigned in initViews and read in initData; it stays null until initViews has run.
     */
    public TextView descriptionView;
    
    /**
     * The dialogType value is passed straight to ErrorDialog: 1001 for the first tappable range
     * and 1002 for the second.
     */
    public static void showDialog(PermissionStatementActivity activity, int dialogType) {
        new ErrorDialog(activity.mContext, dialogType).show();
    }
    
    @Override
    public String getLayoutName() {
        return "new7277_activity_permission_statement";
    }
    
    @Override
    public void initData() {
        // The span offsets below are fixed character positions in this string, 65 to 71 and 72 to
        // 78 with the end excluded. If the resource text is shorter than 78 characters, setSpan
        // throws. If the text is reworded, the styling lands on other characters.
        String desc = AppUtils.getResourceString(mContext, "string", "new7277_permission_desc");
        SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
        // Each range gets three spans at the same offsets: a click handler, a recoloring underline
        // span and bold. The click span and its color span must keep identical offsets, or the
        // tappable area and the styled text no longer line up.
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PermissionStatementActivity.showDialog(
                        PermissionStatementActivity.this,
                        1001);
            }
        };
        ssb.setSpan(privacyPolicyClick, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PermissionStatementActivity.showDialog(
                        PermissionStatementActivity.this,
                        1002);
            }
        };
        ssb.setSpan(userAgreementClick, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 文字颜色
        UnderlineSpan userAgreementColor = new UnderlineSpan() {
            // Only the text color is set to a fixed value. Because super is not called, the
            // underline on these ranges comes from the ClickableSpan at the same offsets.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        UnderlineSpan privacyPolicyColor = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        ssb.setSpan(privacyPolicyColor, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(userAgreementColor, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 文字粗体
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
        // Two separate StyleSpan objects are needed because one span object can sit at only one
        // range of a Spannable; setting it again would move it.
        ssb.setSpan(styleSpan1, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(styleSpan2, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体文字
        descriptionView.setText(ssb);
    }
    
    @Override
    public void initViews() {
        // 权限说明页，自适应
        LinearLayout mLayout = findViewById(AppUtils.getResourceIdByName(mContext, "id", "ll_permission"));
        // The root layout's size is overwritten with AppUtils' adaptive pixel values for width and
        // height.
        ViewGroup.LayoutParams params = mLayout.getLayoutParams();
        params.width = AppUtils.getWideAdaptivePx(mContext);
        params.height = AppUtils.getAdaptivePx(mContext);
        
        descriptionView = findViewById(AppUtils.getResourceIdByName(mContext, "id", "all_permission_desc"));
        // LinkMovementMethod is what makes the ClickableSpans react to taps, and the transparent
        // highlight hides the press color on the tapped range.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setHighlightColor(Color.TRANSPARENT);
        
        Button btnUnAgree = findViewById(AppUtils.getResourceIdByName(mContext, "id", "btn_unAgree"));
        btnUnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, then System.exit ends the process, so no result ever reaches
                // SplashActivity.
                finishAffinity();
                System.exit(0);
            }
        });
        
        Button btnAgree = findViewById(AppUtils.getResourceIdByName(mContext, "id", "btn_sure"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper prefs = PrefsHelper.getInstance();
                // commit writes synchronously, so the flag is stored before RESULT_OK is returned.
                // checkPermissionThenNavigate reads this key on later launches and then skips this
                // page.
                prefs.editor.putBoolean("agree_permission", true);
                prefs.editor.commit();
                PermissionStatementActivity.this.setResult(RESULT_OK);
                PermissionStatementActivity.this.finish();
            }
        });
        
    }
    
    @Override
    public Resources getResources() {
        // Every call resets the shared Resources to a default Configuration, for example a font
        // scale of 1, so this page's text ignores the system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics()
        );
        return resources;
    }
}
