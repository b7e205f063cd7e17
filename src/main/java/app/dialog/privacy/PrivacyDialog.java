/*
 * Shows a modal dialog with a fixed title, body text, a tip line and cancel/confirm buttons, and
 * the user must press a button because touches outside and the back key are disabled. Callers
 * chain addLink calls to register tag/url pairs and then call setLinkedTip, which turns the first
 * occurrence of each tag in the tip into a tappable span. Tapping a span opens PrivacyWebDialog
 * with that url, titled by the tag. Both buttons dismiss the dialog first and then tell the
 * optional DialogListener.
 */
package app.dialog.privacy;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;

import app.ViewStyler;
import dialog2.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView tipView;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * Tag/url pairs are read only when setLinkedTip runs, so links added afterwards do not change
     * a tip that is already set.
     */
    private  List<Pair<String, String>> links = new ArrayList<>();
    private DialogListener listener;

    public PrivacyDialog(Context context) {
        // Falls back to the body text from the string resource when no content is given.
        this(context, context.getString(R.string.about_label_privacy_content));
    }

    public PrivacyDialog(Context context, String content) {
        super(context);
        setMaskBackgroundColor(Color.parseColor("#4D000000"));
        setContentView(R.layout.dialog_layout_privacy);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Views must be bound before setContent and bindClickListeners, which both dereference
        // them.
        bindViews();
        setContent(content);
        bindClickListeners();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.idTvTitle);
        contentView = (TextView) findViewById(R.id.idTvContent);
        tipView = (TextView) findViewById(R.id.idTvBottomTip);
        cancelButton = (TextView) findViewById(R.id.idBtnCancel);
        okButton = (TextView) findViewById(R.id.idBtnOk);

        ViewStyler.applyStyle(cancelButton);
        ViewStyler.applyStyle(okButton);
    }

    private void setContent(String content) {
        titleView.setText("温馨提示");
        contentView.setText(content);
        // Without LinkMovementMethod the ClickableSpans set by setLinkedTip would not receive
        // taps, and the transparent highlight stops a pressed link from painting a background.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already gone;
                // with a null listener the button just closes it.
                PrivacyDialog.this.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialog.this.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
            }
        });
    }

    public PrivacyDialog addLink(String tag, String url) {
        if (links == null) {
            links = new ArrayList<>();
        }

        // An empty tag or url is dropped silently, and the chain still returns this dialog.
        if (TextUtils.isEmpty(tag)) {
            return this;
        }

        if (TextUtils.isEmpty(url)) {
            return this;
        }

        links.add(new Pair(tag, url));

        return this;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getOkButton() {
        return okButton;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getTitleView() {
        return titleView;
    }


    /**
     * The tag becomes the web dialog's title, since PrivacyWebDialog takes the url before the
     * title.
     */
    public void showLinkDialog(String tag, String url) {
        if (getContext() == null) {
            return;
        }
        PrivacyWebDialog webDialog = new PrivacyWebDialog(getContext(), url, tag);
        webDialog.show();
    }

    public PrivacyDialog setLinkedTip(String content) {
        SpannableString ss = new SpannableString(content);

        for (int i = 0; i < links.size(); i++) {
            final Pair<String, String> link = links.get(i);
            int len = link.first.length();
            // Only the first occurrence is marked: for the tip "read Terms and Terms" and the tag
            // "Terms", index is 5 and the span covers 5..10, leaving the second copy plain.
            int index = content.indexOf(link.first);
            // the link text does not occur in the tip, nothing to mark
            if (index < 0) {
                continue;
            }
            // link is captured per iteration, so each span opens its own url.
            ss.setSpan(new LinkSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLinkDialog(link.first, link.second);
                }
            }), index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipView.setText(ss);

        return this;
    }

    public PrivacyDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DialogListener {
        void onDialogCancel();
        void onDialogConfirm();
    }

    /**
     * Delegates taps to the wrapped listener and draws linked text in a fixed colour with no
     * underline or shadow.
     */
    public class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public LinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(
                    R.color.color_087ca6));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
