/*
 * Builds an alert dialog's content from a fixed or caller-chosen layout. The Builder inflates the
 * layout once and wraps it in an AlertDialogView. Each setter looks up a child by id, changes it
 * in place and returns the Builder for chaining, and ids the layout lacks are skipped. The button
 * visibility setters recompute the dividers. create() applies its final rules from the current
 * view state, so it belongs after the setters.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import app.prefs2.SdkEnvironment;

import cn.brivovia.library.uikit.R;
import cn.brivovia.library.util.DensityUtil2;

public class AlertDialogView extends BaseDialogView {

    public AlertDialogView(View contentView) {
        super(contentView);
    }

    public static class Builder {
        /**
         * Both constructors set this, and it wraps the same contentView the setters change, so
         * calls after create() still change the dialog already returned.
         */
        private AlertDialogView dialog;
        private View contentView;

        public Builder(Context context) {
            contentView = View.inflate(context, R.layout.ng_common_aler, null);
            this.dialog = new AlertDialogView(contentView);
        }

        /**
         * Toggles the divider under the title; only setTitleVisible calls it, so the title and
         * this divider stay in step.
         */
        private void setDividerVisible(boolean titleVisible) {
            View dividerView = contentView.findViewById(R.id.divider_view);
            if (dividerView != null) {
                dividerView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Both dividers are shown only when both buttons are visible; one button or none hides
         * them, so hiding the left button hides both.
         */
        private void updateDividers() {
            View verticalDivider = contentView.findViewById(R.id.vertical_divider);
            View horizontalDivider = contentView.findViewById(R.id.horizontal_divider);
            TextView leftView = contentView.findViewById(R.id.btn_left);
            TextView rightView = contentView.findViewById(R.id.btn_right);

            if (verticalDivider != null) {
                if (leftView != null && leftView.getVisibility() == View.VISIBLE
                        && rightView != null && rightView.getVisibility() == View.VISIBLE) {
                    verticalDivider.setVisibility(View.VISIBLE);
                } else {
                    verticalDivider.setVisibility(View.GONE);
                }
            }

            if (horizontalDivider != null) {
                if (leftView != null && leftView.getVisibility() == View.VISIBLE
                        && rightView != null && rightView.getVisibility() == View.VISIBLE) {
                    horizontalDivider.setVisibility(View.VISIBLE);
                } else {
                    horizontalDivider.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Reads what the setters left. An empty title is hidden together with its divider. When no
         * sub-content was shown, the content text gets padding of DensityUtil2.dip2px(..., 22) on
         * all four sides.
         */
        public AlertDialogView create() {
            if (dialog != null) {
                TextView tvTitle = contentView.findViewById(R.id.tv_title);
                if (tvTitle != null && TextUtils.isEmpty(tvTitle.getText())) {
                    setTitleVisible(false);
                }
                TextView subContent = contentView.findViewById(R.id.tv_sub_content);
                // setSubContentText is the shown call that makes the sub-content visible; while it
                // stays GONE, the single content text takes the padding.
                if (subContent != null && subContent.getVisibility() == View.GONE) {
                    TextView content = contentView.findViewById(R.id.tv_content);
                    if (content != null) {
                        // The application from SdkEnvironment supplies the context here, not the
                        // context given to the Builder.
                        int padding = DensityUtil2.dip2px(SdkEnvironment.getInstance().getApplication(), 22);
                        content.setPadding(padding, padding, padding, padding);
                    }
                }
                return dialog;
            }
            return new AlertDialogView(contentView);
        }

        /**
         * Reads the live checkbox state, so it reflects the user's tap after the dialog is shown;
         * returns false if the layout has no such checkbox.
         */
        public boolean isWifiTipsChecked() {
            CheckBox wifiCheckBox = (CheckBox) contentView.findViewById(R.id.cb_wifi_tips);
            if(wifiCheckBox != null) {
                return wifiCheckBox.isChecked();
            }
            return false;
        }

        public Builder setBackgroundColor(int color){
            contentView.setBackgroundColor(color);
            return this;
        }

        public Builder setWifiTipsChecked(boolean isSelected) {
            CheckBox wifiCheckBox = (CheckBox) contentView.findViewById(R.id.cb_wifi_tips);
            if(wifiCheckBox != null) {
                wifiCheckBox.setChecked(isSelected);
            }
            return this;
        }

        public Builder setWifiTipsButtonDrawable(@DrawableRes int id) {
            CheckBox wifiCheckBox = (CheckBox) contentView.findViewById(R.id.cb_wifi_tips);
            if(wifiCheckBox != null) {
                wifiCheckBox.setButtonDrawable(id);
            }
            return this;
        }

        public Builder setWifiTipsVisible(boolean isVisible) {
            CheckBox wifiCheckBox = (CheckBox) contentView.findViewById(R.id.cb_wifi_tips);
            if(wifiCheckBox != null) {
                wifiCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
            return this;
        }

        public Builder setWifiTipsText(CharSequence text) {
            CheckBox wifiCheckBox = (CheckBox) contentView.findViewById(R.id.cb_wifi_tips);
            if(wifiCheckBox != null) {
                wifiCheckBox.setText(text);
            }
            return this;
        }

        /**
         * Showing the button sets its icon and widens its touch area; hiding it only sets GONE.
         */
        public Builder setCloseButtonVisible(boolean isVisible) {
            ImageView closeButton = (ImageView) contentView.findViewById(R.id.btn_close);
            if(closeButton != null) {
                if(isVisible) {
                    closeButton.setImageResource(R.drawable.ic_ng_close_icon);
                    Rect rect = new Rect();
                    closeButton.getHitRect(rect);
                    // Grows the touchable rectangle by 25 pixels on each side: a 40x40 button at
                    // (100, 10) gets (75, -15) to (165, 75).
                    int margin = 25;
                    rect.left -= margin;
                    rect.top -= margin;
                    rect.right += margin;
                    rect.bottom += margin;
                    // A view holds one TouchDelegate, so this replaces any earlier one on
                    // contentView.
                    TouchDelegate touchDelegate = new TouchDelegate(rect, closeButton);
                    contentView.setTouchDelegate(touchDelegate);
                }
                closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            return this;
        }

        public Builder setContentText(CharSequence text) {
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            if(tvContent != null) {
                tvContent.setText(text);
            }
            return this;
        }

        public Builder setContentGravity(int gravity) {
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            if(tvContent != null) {
                tvContent.setGravity(gravity);
            }
            return this;
        }

        /**
         * A later change to a button's visibility overrides this through updateDividers.
         */
        public Builder setHorizontalDividerVisible(boolean dividerVisible) {
            View dividerView = contentView.findViewById(R.id.horizontal_divider);
            if(dividerView != null) {
                dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
            }
            return this;
        }

        /**
         * Renders the text as HTML markup; the argument must be a String at run time, since it is
         * cast before Html.fromHtml.
         */
        public Builder setContentHtml(CharSequence html) {
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            if(tvContent != null) {
                tvContent.setText(Html.fromHtml((String) html));
            }
            return this;
        }

        /**
         * Also recomputes both dividers through updateDividers.
         */
        public Builder setLeftButtonVisible(boolean visible) {
            TextView leftButton = contentView.findViewById(R.id.btn_left);
            if(leftButton != null) {
                leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                updateDividers();
            }
            return this;
        }

        public Builder setLeftButtonText(CharSequence text) {
            TextView leftButton = contentView.findViewById(R.id.btn_left);
            if(leftButton != null) {
                leftButton.setText(text);
            }
            return this;
        }

        public Builder setRightButtonVisible(boolean visible) {
            TextView rightButton = contentView.findViewById(R.id.btn_right);
            if(rightButton != null) {
                rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                updateDividers();
            }
            return this;
        }

        public Builder setRightButtonText(CharSequence text) {
            TextView rightButton = contentView.findViewById(R.id.btn_right);
            if(rightButton != null) {
                rightButton.setText(text);
            }
            return this;
        }

        public Builder setRightButtonEnabled(boolean enabled) {
            TextView rightButton = contentView.findViewById(R.id.btn_right);
            if(rightButton != null) {
                rightButton.setEnabled(enabled);
            }
            return this;
        }

        public Builder setRightButtonTextColor(int color) {
            TextView rightButton = contentView.findViewById(R.id.btn_right);
            if(rightButton != null) {
                rightButton.setTextColor(color);
            }
            return this;
        }

        /**
         * Setting the text also makes the sub-content visible, which stops create() from padding
         * the main content.
         */
        public Builder setSubContentText(CharSequence text) {
            TextView subContent = contentView.findViewById(R.id.tv_sub_content);
            if(subContent != null) {
                subContent.setText(text);
                subContent.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setTitle(CharSequence title) {
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            if(tvTitle != null) {
                tvTitle.setText(title);
            }

            return this;
        }

        /**
         * Also shows or hides divider_view with the title; create() calls this with false when the
         * title text is empty.
         */
        public Builder setTitleVisible(boolean visible) {
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            if(tvTitle != null) {
                tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            setDividerVisible(visible);
            return this;
        }


        /**
         * Swaps the default content for the container and adds the view to it. Repeated calls
         * stack views in the container, and the view must not already have a parent.
         */
        public Builder setContentView(View view) {
            contentView.findViewById(R.id.default_content).setVisibility(View.GONE);
            ViewGroup container = contentView.findViewById(R.id.container);
            container.setVisibility(View.VISIBLE);
            container.addView(view);
            return this;
        }

        /**
         * Uses a caller layout; the setters only affect it where it reuses the same ids, and any
         * other ids are skipped.
         */
        public Builder(Context context, @LayoutRes int layoutRes) {
            contentView = View.inflate(context, layoutRes, null);
            this.dialog = new AlertDialogView(contentView);
        }
    }
}
