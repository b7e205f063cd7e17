/*
 * An edit text with a right-side clear icon that shows when the field holds text and hides when it
 * is emptied, loses focus or is disabled. Tapping the icon clears the text. In init the view
 * registers itself as its own focus listener and text watcher. Focus changes and each edit then
 * toggle the icon through setClearIconVisible, which replaces only the right compound drawable.
 * Losing focus while shown also runs verify over the validators added with addValidator, in
 * insertion order.
 */
package cn.brivovia.accountsdk.app.fragment.view.widget.clearedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.brivovia.accountsdk.R;

import app.validate.InputValidator;

import ui2.DensityUtils;

import java.util.ArrayList;

/**
 * {@link ClearEditText} is just a {@link AppCompatEditText}, but with a clear all text button in the right side.
 */
public class ClearEditText extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher {

    /**
     * the rightdrawable to clear all the words in this
     * {@link EditText}
     */
    private Drawable mClearDrawable;
    /**
     * flag to see if the {@link EditText} is focused
     */
    private boolean hasFoucs;
    /**
     * the {@link EditText}'s listener to listen the clear action
     */
    private OnClearClickListener mOnClearClickListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * init runs after super, so a right drawable given in the layout attributes is already in
     * place when init reads it.
     */
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /** 验证器 */
    public ArrayList<InputValidator> validatorList = new ArrayList<InputValidator>();
    /**
     * Null validators are dropped here, so this method never puts a null into the list that verify
     * walks.
     */
    public void addValidator(InputValidator validator) {
        if(validator!=null)
            this.validatorList.add(validator);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 picks up a right icon
        // set in the layout, and that icon becomes the clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) { // 如果不设置图片会使用默认的图片
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ac_login_clear_icon_dark);
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    mClearDrawable, getCompoundDrawables()[3]);
            // The default icon gets a square of 20 dip converted to pixels. A compound drawable
            // needs bounds before it can be drawn.
            int clearWidth = DensityUtils.dipToPx(getContext(), 20.0F);
            mClearDrawable.setBounds(0, 0, clearWidth, clearWidth);
        } else {
            // A supplied icon keeps its own intrinsic size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                    mClearDrawable.getIntrinsicHeight());
        }

        // The icon starts hidden and only returns through later calls to setClearIconVisible with
        // true.
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * When the view is not shown, this returns before hasFoucs is updated, so both the icon change
     * and verify are skipped. On losing focus, the icon hides and verify runs, but its result is
     * discarded here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFoucs) {
    	// 当输入框有焦点时显示清除按钮，当无焦点时隐藏清除按钮
    	if(!v.isShown()){//处于隐藏状态，不验证
    		return;
    	}
        this.hasFoucs = hasFoucs;
        if (hasFoucs) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
            verify();
        }
    }

    /**
     * This runs on every edit whether or not the field is focused, so text set in code also shows
     * the icon.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	// 当输入框字符长度为0时隐藏清除按钮
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// 当清除按钮出现时，为清除按钮添加点击监听事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A right drawable is present only while the icon is visible, so taps there do nothing
            // once the icon is hidden.
            if (getCompoundDrawables()[2] != null) {
                // The hit band lies between the padding edge and the view's right padding. For
                // example, with width 300, paddingRight 10 and totalPaddingRight 50, an up-touch
                // with x strictly between 250 and 290 clears the field.
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    if(mOnClearClickListener!=null){
                        // The listener is called before setText, so it still sees the old text.
                        mOnClearClickListener.onClearClick();
                    }
                    this.setText("");
                }
            }
        }

        // The event always reaches super as well, so normal focus and cursor handling still happen
        // after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * show or hide the clear {@link Drawable}
     *
     * @param isVisible
     */
    public void setClearIconVisible(boolean isVisible) {
        // Hiding sets the right drawable to null, and that null is what onTouchEvent checks.
        Drawable right = isVisible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled field never shows the icon. Enabling it again restores the icon from the
        // current text length.
        if(!enabled){
            setClearIconVisible(false);
        }else{
            setClearIconVisible(getText().toString().length() > 0);
        }
    }

    /**
     * set the max length of the text typed
     *
     * @param maxLength
     */
    public void setMaxLength(int maxLength) {
        // This replaces the whole filter array, so any filters set earlier are dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        mOnClearClickListener = onClearClickListener;
    }

    public interface OnClearClickListener {
        void onClearClick();
    }

    /**
     * 设置密码输入的规则
     */
    public void setPasswordInputRule(final String rule) {
        // first way
        this.setKeyListener(DigitsKeyListener
                .getInstance(rule));

        //2nd way
        this.setKeyListener(new NumberKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                // The characters of rule become the full set of characters this listener accepts.
                return rule.toCharArray();
            }

            @Override
            public int getInputType() {
                // Marks the field as password text.
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    /**
     * 验证密码是否符合格式
     */
    public boolean verify() {
        // The first failing validator returns false and the rest are not run. An empty list
        // returns true.
        Editable et = getText();

        for (InputValidator validator : validatorList) {
            if (!validator.validate(et)) {
                return false;
            }
        }
        return true;
    }
}
