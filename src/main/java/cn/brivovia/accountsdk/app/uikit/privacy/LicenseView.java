package cn.brivovia.accountsdk.app.uikit.privacy;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import cn.brivovia.accountsdk.webview.ui.WebActivity;

/**
 * The "I agree to 《…》" line of the login pages: a check box and the agreement text, each
 * agreement a link that opens its page. The login asks isPrivacyAccepted() before it goes on.
 */
public class LicenseView extends LinearLayout {

    private final CheckBox mCheckBox;
    private final TextView mTextView;

    public LicenseView(Context context) {
        this(context, null);
    }

    public LicenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new CheckBox(context);
        mTextView = new TextView(context);
        mTextView.setTextSize(12);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setHighlightColor(0);
        addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setUiConfig(LicenseConfig config) {
        final int linkColor = config.textColorRes != 0
                ? getResources().getColor(config.textColorRes) : mTextView.getCurrentTextColor();
        SpannableStringBuilder text = new SpannableStringBuilder(config.beginText);
        boolean first = true;
        for (final Map.Entry<String, String> entry : config.agreements.entrySet()) {
            if (!first) {
                text.append("、");
            }
            first = false;
            int start = text.length();
            text.append("《").append(entry.getKey()).append("》");
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openAgreement(entry.getValue());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(config.endText);
        mTextView.setText(text);
    }

    public void setOnCheckViewClickListener(OnClickListener listener) {
        mCheckBox.setOnClickListener(listener);
    }

    public boolean isPrivacyAccepted() {
        return mCheckBox.isChecked();
    }

    public void setPrivacyAccepted(boolean accepted) {
        mCheckBox.setChecked(accepted);
    }

    private void openAgreement(String url) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("_url", url);
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
