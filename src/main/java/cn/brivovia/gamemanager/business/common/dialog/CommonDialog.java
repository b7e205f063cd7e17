/*
 * Builds and shows a modal confirmation dialog: Builder collects texts, colors, resource IDs, a
 * listener and flags, and its create or show methods pass the builder itself to the private
 * constructor, which inflates the layout and wires the views from those options. A button click
 * first dismisses the dialog and then routes to the listener. Extra callbacks are reached only
 * when the listener implements the matching sub-interface or extends EmptyCheckedListener. The
 * optional check box keeps its state in the fields checked, checkedColor and uncheckedColor, which
 * applyBuilder seeds and toggleChecked flips, and the confirm and cancel callbacks receive that
 * state.
 */
package cn.brivovia.gamemanager.business.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DrawableUtils;

import dialog2.BaseDialog;

import app.activity.FrameworkManager;

import ui2.DensityUtils;

public class CommonDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Null is allowed, and every callback site checks it before use. It is copied from the builder
     * once, so a later setListener on the builder does not reach a dialog that is already built.
     */
    private final DialogListener listener;
    private TextView checkBox;
    /**
     * Current check box state. It stays false when the builder did not enable the check box, so
     * callbacks then report false unless onCheckViewClick toggles it.
     */
    private boolean checked;
    /**
     * Text colors applied by refreshCheckBox. A value of 0 means leave the current text color, so
     * a fully transparent color cannot be chosen.
     */
    @ColorInt
    private int checkedColor;
    @ColorInt
    private int uncheckedColor;

    /**
     * A custom layout from the builder must contain tv_title, tv_content, the three buttons,
     * middle_divider and tv_set_checked, because those lookups are used without null checks; only
     * iv_content_image may be absent.
     */
    private CommonDialog(Context context, final CommonDialog.Builder b) {
        super(context);
        setMaskBackgroundColor(Color.parseColor("#4D000000"));
        // A layout resource of 0, the builder default, selects the stock confirm layout.
        if (Builder.getLayoutRes(b) > 0) {
            setContentView(Builder.getLayoutRes(b));
        } else {
            setContentView(R.layout.dialog_layout_confirm);
        }
        // The single cancelable flag governs both back-press cancelling and cancelling by a touch
        // outside the dialog.
        setCancelable(Builder.isCancelable(b));
        setCanceledOnTouchOutside(Builder.isCancelable(b));
        this.listener = Builder.getListener(b);

        TextView title = findViewById(R.id.tv_title);
        final TextView content = findViewById(R.id.tv_content);
        TextView cancel = findViewById(R.id.btn_cancel);
        TextView ok = findViewById(R.id.btn_ok);
        TextView middle = findViewById(R.id.btn_middle);
        View middle_divider = findViewById(R.id.middle_divider);
        ImageLoadView contentImageView = findViewById(R.id.iv_content_image);
        checkBox = findViewById(R.id.tv_set_checked);

        if (TextUtils.isEmpty(Builder.getTitle(b))) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(Builder.getTitle(b));
            if (b.titleGravity != 0) {
                title.setGravity(b.titleGravity);
            }
        }

        // Enlarges the check box hit area by 10 dp converted to pixels, whether or not the box is
        // shown.
        DensityUtils.expandTouchArea(checkBox, DensityUtil.dpToPx(context, 10.0F));

        if (Builder.getMessage(b) != null) {
            // With useHtml, which defaults to true, the message is flattened with toString before
            // HTML parsing. Any spans already in a CharSequence message are dropped, and markup
            // characters in plain text are interpreted.
            if (b.useHtml) {
                content.setText(Html.fromHtml(Builder.getMessage(b).toString()));
            } else {
                content.setText(Builder.getMessage(b));
            }
            // The line count is only known after layout, so the gravity choice is posted. A
            // message that fits on one line is centered; a longer one uses the builder gravity,
            // Gravity.LEFT by default. The builder is read when the task runs, not at
            // construction.
            content.post(new Runnable() {
                @Override
                public void run() {
                    if (content.getLineCount() == 1) {
                        content.setGravity(Gravity.CENTER);
                    } else {
                        content.setGravity(Builder.getGravity(b));
                    }
                }
            });
        }

        // With no confirm text, the layout's own button text is kept, and the bold, background and
        // color options are ignored as well.
        if (!TextUtils.isEmpty(Builder.getConfirmText(b))) {
            if (Builder.isConfirmBold(b)) {
                ok.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // Resource IDs of 0, the defaults, keep the layout's background and text color.
            if (Builder.getConfirmBackground(b) > 0) {
                ok.setBackgroundResource(Builder.getConfirmBackground(b));
            }
            if (Builder.getConfirmTextColor(b) > 0) {
                ok.setTextColor(getContext().getResources().getColor(Builder.getConfirmTextColor(b)));
            }
            ok.setText(Builder.getConfirmText(b));
        }
        // Same rule as for confirm: the background and color resources apply only when the cancel
        // text is non-empty.
        if (!TextUtils.isEmpty(Builder.getCancelText(b))) {
            if (Builder.getCancelBackground(b) > 0) {
                cancel.setBackgroundResource(Builder.getCancelBackground(b));
            }
            if (Builder.getCancelTextColor(b) > 0) {
                cancel.setTextColor(getContext().getResources().getColor(Builder.getCancelTextColor(b)));
            }
            cancel.setText(Builder.getCancelText(b));
        }

        // A hidden cancel button gets no click listener. A back press or outside touch can still
        // cancel the dialog when cancelable is set, and that reaches onDialogCancel through
        // onCancel.
        if (Builder.isCancelButtonHidden(b)) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(this);
        }

        // The middle button and its divider appear together, and only when the middle text is
        // non-empty.
        if (!TextUtils.isEmpty(Builder.getMiddleText(b))) {
            middle.setText(Builder.getMiddleText(b));
            middle.setVisibility(View.VISIBLE);
            middle_divider.setVisibility(View.VISIBLE);
            middle.setOnClickListener(this);
        } else {
            middle.setVisibility(View.GONE);
            middle_divider.setVisibility(View.GONE);
        }
        // applyBuilder runs only here. Without the check box option, the state fields keep their
        // defaults: unchecked, with both colors 0.
        if (Builder.isShowCheckBox(b)) {
            applyBuilder(b);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        ok.setOnClickListener(this);
        setOnCancelListener(this);
        // The toggle listener is attached even when the box is hidden.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckViewClick(CommonDialog.this);
            }
        });

        // Only this view is null-checked, so custom layouts may leave the image out. It is shown
        // only when a URL is set.
        if (contentImageView != null) {
            if (!TextUtils.isEmpty(Builder.getContentImageUrl(b))) {
                contentImageView.setVisibility(View.VISIBLE);
                ImageUtils.loadImageIntoViewWithDefaults(contentImageView, Builder.getContentImageUrl(b));
            } else {
                contentImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the check box settings into the dialog's own fields and draws the initial state. Null
     * or empty box text keeps the layout's text.
     */
    private void applyBuilder(CommonDialog.Builder b) {
        checked = Builder.isChecked(b);
        checkedColor = Builder.getCheckedColor(b);
        uncheckedColor = Builder.getUncheckedColor(b);
        if (!TextUtils.isEmpty(Builder.getCheckBoxText(b))) {
            checkBox.setText(Builder.getCheckBoxText(b));
        }
        refreshCheckBox();
    }

    private Drawable loadDrawable(@DrawableRes int drawableRes) {
        return DrawableUtils.getDrawable(getRootView().getContext(), drawableRes);
    }

    /**
     * Swaps the left compound drawable between the selected and plain check icons, each 16 dp
     * square. setCompoundDrawables draws with the drawable's bounds, so setBounds must run first.
     * The text color changes only when the color for the current state is non-zero.
     */
    private void refreshCheckBox() {
        int size = DensityUtils.dpToPx(getContext(), 16.0F);
        if (checked) {
            Drawable drawable = loadDrawable(R.drawable.ic_ng_checkbox_s_sel);
            drawable.setBounds(0, 0, size, size);
            checkBox.setCompoundDrawables(drawable, null, null, null);
            if (checkedColor != 0) {
                checkBox.setTextColor(checkedColor);
            }
        } else {
            Drawable drawable = loadDrawable(R.drawable.ic_ng_checkbox_s);
            drawable.setBounds(0, 0, size, size);
            checkBox.setCompoundDrawables(drawable, null, null, null);
            if (uncheckedColor != 0) {
                checkBox.setTextColor(uncheckedColor);
            }
        }
    }

    /**
     * Looks the message view up again on every call instead of holding a reference.
     */
    public TextView getContentView() {
        return findViewById(R.id.tv_content);
    }

    /**
     * Runs when the dialog is cancelled rather than clicked. Only onDialogCancel is reported, with
     * no check box state.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogCancel();
        }
    }

    /**
     * Dismisses before anything else, so the dialog closes even with no listener. Confirm calls
     * onConfirmChecked before onDialogConfirm for a CheckedConfirmListener. Cancel passes the
     * check state only to listeners extending EmptyCheckedListener, because onCancelChecked is
     * declared there and not in an interface. Middle notifies only a MiddleClickListener; for any
     * other listener, that click just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();

        if (listener == null) {
            return;
        }

        int i = v.getId();
        if (i == R.id.btn_ok) {
            if (listener instanceof CheckedConfirmListener) {
                ((CheckedConfirmListener) listener).onConfirmChecked(checked);
            }
            listener.onDialogConfirm();

        } else if (i == R.id.btn_cancel) {
            if (listener instanceof EmptyCheckedListener) {
                ((EmptyCheckedListener) listener).onCancelChecked(checked);
            }
            listener.onDialogCancel();

        }else if(i == R.id.btn_middle){
            if(listener instanceof MiddleClickListener){
                ((MiddleClickListener) listener).onDialogMiddleClick();
            }
        }

    }

    /**
     * Flips the state and redraws the icon and text color right away, so the view matches the
     * field.
     */
    private void toggleChecked() {
        this.checked = !this.checked;
        refreshCheckBox();
    }

    /**
     * Static entry point used by the check box click listener; it can also toggle a dialog from
     * outside this class.
     */
    public static void onCheckViewClick(CommonDialog dialog) {
        dialog.toggleChecked();
    }

    /**
     * Base class with empty bodies, so callers override only the callbacks they need. It is the
     * only listener type that receives onCancelChecked.
     */
    public static class EmptyCheckedListener implements CheckedConfirmListener {

        @Override
        public void onConfirmChecked(boolean isChecked) {

        }

        public void onCancelChecked(boolean isChecked) {

        }


        @Override
        public void onDialogCancel() {

        }

        @Override
        public void onDialogConfirm() {

        }
    }

    /**
     * onDialogCancel serves both the cancel button and cancelling by back press or outside touch;
     * onDialogConfirm serves the confirm button.
     */
    public interface DialogListener {
        void onDialogCancel();

        void onDialogConfirm();
    }

    /**
     * Receives the check box state just before onDialogConfirm.
     */
    public interface CheckedConfirmListener extends DialogListener {
        void onConfirmChecked(boolean isChecked);
    }

    /**
     * Receives middle button clicks; without it, the middle button only dismisses the dialog.
     */
    public interface MiddleClickListener extends DialogListener{
        void onDialogMiddleClick();
    }

    /**
     * Mutable option holder that is not copied when a dialog is built. The constructor reads it
     * directly, and the posted gravity task reads it again later.
     */
    public static class Builder {
        private CharSequence title;
        private CharSequence message;
        /**
         * Used only for messages that wrap past one line; single-line messages are centered.
         */
        private int gravity = Gravity.LEFT;
        private CharSequence confirmText;
        private boolean confirmBold = false;
        private int layoutRes = 0;
        @DrawableRes
        private int confirmBackground = 0;
        @ColorRes
        private int confirmTextColor = 0;
        /**
         * Defaults to false, so a dialog cannot be cancelled by back press or outside touch unless
         * this is set.
         */
        private boolean cancelable;
        private String cancelText;
        @ColorRes
        private int cancelTextColor = 0;
        @DrawableRes
        private int cancelBackground = 0;
        private DialogListener listener;
        private String contentImageUrl;
        /**
         * Public and true by default, so messages go through HTML parsing unless setUseHtml(false)
         * is called.
         */
        public boolean useHtml = true;

        /**-----------中间按钮-----------*/
        private String middleText;
        /**-----------中间按钮-----------*/

        private boolean cancelButtonHidden;
        /** 0 keeps the layout's gravity */
        private int titleGravity;

        /**-----------CheckBox-----------*/
        private boolean showCheckBox;
        private String checkBoxText;
        private boolean checked;
        @ColorInt
        private int checkedColor;
        @ColorInt
        private int uncheckedColor;
        /**-----------CheckBox-----------*/

        public static DialogListener getListener(Builder b) {
            return b.listener;
        }

        /**
         * The static accessors take the builder as an argument and return the raw fields with no
         * defaults applied; the dialog constructor is their caller.
         */
        public static CharSequence getTitle(Builder b) {
            return b.title;
        }

        public static CharSequence getMessage(Builder b) {
            return b.message;
        }

        public static int getGravity(Builder b) {
            return b.gravity;
        }

        public static CharSequence getConfirmText(Builder b) {
            return b.confirmText;
        }

        public static boolean isConfirmBold(Builder b) {
            return b.confirmBold;
        }

        public static int getConfirmBackground(Builder b) {
            return b.confirmBackground;
        }

        public static int getConfirmTextColor(Builder b) {
            return b.confirmTextColor;
        }

        public static boolean isCancelable(Builder b) {
            return b.cancelable;
        }

        public static String getCancelText(Builder b) {
            return b.cancelText;
        }

        public static int getCancelTextColor(Builder b) {
            return b.cancelTextColor;
        }

        public static int getCancelBackground(Builder b) {
            return b.cancelBackground;
        }

        public static boolean isCancelButtonHidden(Builder b) {
            return b.cancelButtonHidden;
        }

        public static String getMiddleText(Builder b) {
            return b.middleText;
        }

        public static int getLayoutRes(Builder b) {
            return b.layoutRes;
        }

        public static boolean isShowCheckBox(Builder b) {
            return b.showCheckBox;
        }

        public static String getCheckBoxText(Builder b) {
            return b.checkBoxText;
        }

        public static boolean isChecked(Builder b) {
            return b.checked;
        }

        public static int getCheckedColor(Builder b) {
            return b.checkedColor;
        }

        public static int getUncheckedColor(Builder b) {
            return b.uncheckedColor;
        }

        public static String getContentImageUrl(Builder b) {
            return b.contentImageUrl;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Starts a builder with a fixed preset title, message and confirm text; every other option
         * stays at its default.
         */
        public static Builder createDefaultConfirm() {
            return create().setTitle("删除").setMessage("确定删除么？").setConfirmText("删除");
        }

        public Builder setTitle(CharSequence val) {
            this.title = val;
            return this;
        }

        public Builder setMessage(CharSequence val) {
            this.message = val;
            return this;
        }

        /**
         * Only affects messages longer than one line; single-line messages are centered
         * regardless.
         */
        @Deprecated
        public Builder setGravity(int val) {
            this.gravity = val;
            return this;
        }

        public Builder setConfirmText(CharSequence val) {
            this.confirmText = val;
            return this;
        }

        public Builder setConfirmBold(boolean val) {
            this.confirmBold = val;
            return this;
        }

        public Builder setConfirmBackground(@DrawableRes int val) {
            this.confirmBackground = val;
            return this;
        }

        public Builder setConfirmTextColor(@ColorRes int val) {
            this.confirmTextColor = val;
            return this;
        }

        public Builder setCancelable(boolean val) {
            this.cancelable = val;
            return this;
        }

        public Builder setCancelText(String val) {
            this.cancelText = val;
            return this;
        }

        public Builder setCancelTextColor(@ColorRes int val) {
            this.cancelTextColor = val;
            return this;
        }

        public Builder setCancelBackground(@DrawableRes int val) {
            this.cancelBackground = val;
            return this;
        }

        public Builder setListener(DialogListener val) {
            this.listener = val;
            return this;
        }

        public Builder setContentImageUrl(String url) {
            this.contentImageUrl = url;
            return this;
        }

        public Builder setUseHtml(boolean useHtml){
            this.useHtml = useHtml;
            return this;
        }


        /**
         * Shows the dialog on the activity the framework reports as current, and yields null when
         * createDialog rejects that activity.
         */
        public CommonDialog showOnCurrentActivity() {
            return showOnActivity(FrameworkManager.getInstance().getEnvironment().getCurrentActivity());
        }

        public CommonDialog showOnCurrentActivityWithListener(DialogListener listener) {
            setListener(listener);
            return showOnCurrentActivity();
        }

        /**
         * Returns null without showing anything when createDialog rejects the activity.
         */
        public CommonDialog showOnActivity(Activity activity) {
            CommonDialog dialog = createDialog(activity);
            if (dialog != null) {
                dialog.show();
            }
            return dialog;
        }

        public CommonDialog showWithListener(Activity activity, DialogListener listener) {
            setListener(listener);
            return showOnActivity(activity);
        }

        /**
         * A null or finishing activity yields null, so callers must handle a null dialog.
         */
        public CommonDialog createDialog(Activity activity) {
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            return new CommonDialog(activity, this);
        }

        /**
         * Same as createDialog; the dialog is built but not shown.
         */
        public CommonDialog create(Activity activity) {
            return createDialog(activity);
        }

        public CommonDialog show() {
            return showOnCurrentActivity();
        }

        /**
         * Alias for setMessage, in the same way that setPositiveText, setNegativeText,
         * setCancelable3 and setDialogListener forward to the setters they wrap.
         */
        public Builder setContent(CharSequence val) {
            return setMessage(val);
        }

        public Builder setTitleGravity(int val) {
            this.titleGravity = val;
            return this;
        }

        public Builder setPositiveText(CharSequence val) {
            return setConfirmText(val);
        }

        public Builder setNegativeText(String val) {
            return setCancelText(val);
        }

        /**
         * Inverted on purpose: true shows the cancel button by clearing cancelButtonHidden.
         */
        public Builder setShowCancel(boolean val) {
            return setCancelButtonHidden(!val);
        }

        public Builder setCancelable3(boolean val) {
            return setCancelable(val);
        }

        public Builder setDialogListener(DialogListener val) {
            return setListener(val);
        }

        public Builder setCancelButtonHidden(boolean val) {
            this.cancelButtonHidden = val;
            return this;
        }

        public Builder setShowCheckBox(boolean val) {
            this.showCheckBox = val;
            return this;
        }

        public Builder setMiddleText(String val) {
            this.middleText = val;
            return this;
        }

        public Builder setLayoutRes(@LayoutRes int val) {
            this.layoutRes = val;
            return this;
        }

        /**
         * Sets all check box options at once and turns the check box on. The colors are color
         * ints, not resource IDs, and 0 keeps the layout's color.
         */
        public Builder setCheckBox(String checkBoxText, boolean checked, @ColorInt int checkedColor, @ColorInt int uncheckedColor) {
            this.showCheckBox = true;
            this.checkBoxText = checkBoxText;
            this.checked = checked;
            this.checkedColor = checkedColor;
            this.uncheckedColor = uncheckedColor;
            return this;
        }
    }
}
