/*
 * Inflates the message dialog layout, keeps references to its title, texts, checkbox, close icon,
 * two buttons and content containers, and exposes setters for their text, visibility and
 * listeners. inflateView must run before any other method, because every field starts null and the
 * setters dereference them; MessageDialog calls it from its constructor. getDialogView supplies
 * the card whose bounds MessageDialog uses to decide outside touches.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.legacy.R;

public class MessageDialogView {
    private CheckBox checkBox;
    private TextView contentView;
    private Context context;
    private ViewGroup container;
    /**
     * Built-in content block, hidden as soon as a custom view is added to the container.
     */
    private View defaultContent;
    private View dialogView;
    private ImageView closeIcon;
    private Button leftButton;
    private Button rightButton;
    private View titleLayout;
    private TextView titleView;
    private TextView subContentView;

    public MessageDialogView() {
    }

    /**
     * Custom content replaces the default block. Each call
     * adds another child, so calling twice stacks both views.
     */
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.defaultContent.setVisibility(View.GONE);
        this.container.setVisibility(View.VISIBLE);
        // Without params, addView keeps the child's own layout params or lets the container
        // generate defaults.
        if (layoutParams == null) {
            this.container.addView(view);
        } else {
            this.container.addView(view, layoutParams);
        }
    }

    /**
     * Inflates with a null parent, so the root gets its layout params from the caller;
     * MessageDialog supplies them when it sets this view as the dialog content.
     */
    public View inflateView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
        this.dialogView = view.findViewById(R.id.layout_dialog_view);
        this.container = (ViewGroup) view.findViewById(R.id.container);
        this.titleLayout = view.findViewById(R.id.layout_title);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        this.contentView = (TextView) view.findViewById(R.id.tv_content);
        this.subContentView = (TextView) view.findViewById(R.id.tv_sub_content);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.leftButton = (Button) view.findViewById(R.id.btn_left);
        this.rightButton = (Button) view.findViewById(R.id.btn_right);
        this.defaultContent = view.findViewById(R.id.default_content);
        return view;
    }

    public View getDialogView() {
        return this.dialogView;
    }

    public void setCheckBoxVisible(boolean visible) {
        this.checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility and listener are set together, and the listener is replaced even when the icon is
     * hidden.
     */
    public void setCloseButton(boolean visible, View.OnClickListener onClickListener) {
        this.closeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.closeIcon.setOnClickListener(onClickListener);
    }

    public void setContentText(CharSequence charSequence) {
        this.contentView.setText(charSequence);
    }

    /**
     * LinkMovementMethod makes clickable spans in the content text respond to taps; plain text
     * gains no links from this alone.
     */
    public void enableContentLinks() {
        TextView textView = this.contentView;
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLeftButtonListener(View.OnClickListener onClickListener) {
        this.leftButton.setOnClickListener(onClickListener);
    }

    public void setLeftButtonVisible(boolean visible) {
        this.leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility follows the text: null or "" gives GONE, while "OK" gives VISIBLE. A later
     * setLeftButtonVisible call can override this.
     */
    public void setLeftButtonText(CharSequence charSequence) {
        this.leftButton.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        this.leftButton.setText(charSequence);
    }

    public void setRightButtonListener(View.OnClickListener onClickListener) {
        this.rightButton.setOnClickListener(onClickListener);
    }

    public void setRightButtonEnabled(boolean enabled) {
        this.rightButton.setEnabled(enabled);
    }

    public void setRightButtonVisible(boolean visible) {
        this.rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule as the left button: empty text hides it, and whichever of this or
     * setRightButtonVisible runs last decides visibility.
     */
    public void setRightButtonText(CharSequence charSequence) {
        this.rightButton.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        this.rightButton.setText(charSequence);
    }

    public void setSubContentText(CharSequence charSequence) {
        this.subContentView.setText(charSequence);
    }

    public void setTitleText(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    /**
     * Toggles the whole title layout rather than only the title TextView.
     */
    public void setTitleVisible(boolean visible) {
        this.titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
