/*
 * Full-screen dialog that lets the user pick a country dial code from a scrolling list over a
 * fading mask. Construction configures a transparent window with a translucent status bar, then
 * builds a FrameLayout root holding the mask and the inflated content panel, and sets that root as
 * the dialog content. The owner feeds rows through setCountryCodes and may preset a choice with
 * setSelectedCountryCode2. The adapter reports taps back through onItemClick, which records the
 * choice that the two getters return. The close button, the confirm button and a touch-down
 * reaching the root all cancel the dialog, and show fades the mask in when the dialog first
 * appears.
 */
package cn.brivovia.accountsdk.app.fragment.view.foreign;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drawable.ColorDividerDrawable;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.core.network.bean.response.CountryCodeDTO;

import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeDialog extends Dialog implements View.OnTouchListener, View.OnClickListener, CountryCodeAdapter.OnItemClickListener2 {
    private FrameLayout rootLayout;
    private View maskView;
    public View contentView;
    private RecyclerView recyclerView;
    private CountryCodeAdapter adapter;
    private ImageView closeView;
    private TextView confirmView;
    /**
     * Starts at "86", and getSelectedCode falls back to it whenever the stored code is empty, so
     * callers always receive a non-empty code.
     */
    private String selectedCode = "86";
    private String selectedCountryShortName = "";

    public CountryCodeDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog_NoTitleBar);
        init(context);
    }

    public CountryCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Alpha is reset to 0 before animating so every fade starts from transparent; the 200 ms fade
     * runs on the view's ViewPropertyAnimator.
     */
    private void fadeInMask() {
        maskView.setAlpha(0);
        maskView.animate().alpha(1f)
                .setDuration(200L)
                .start();
    }

    /**
     * The window is configured before any content is set, and the root must exist before
     * initContentView adds the panel into it.
     */
    private void init(Context context) {
        configureWindow();
        initRootLayout(context);
    }

    private void initRootLayout(Context context) {
        rootLayout = new FrameLayout(context);
        // Clickable so the root receives touches; touches the panel does not consume reach the
        // root listener, which cancels on ACTION_DOWN.
        rootLayout.setClickable(true);
        rootLayout.setClipChildren(false);

        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor(""));
        FrameLayout.LayoutParams maskViewLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(maskView, maskViewLp);
        rootLayout.setOnTouchListener(this);

        initContentView(context);

        // The root fills the window so the mask covers the whole screen behind the panel.
        ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(rootLayout, rootLp);
    }

    private void initContentView(Context context) {
        // Inflated against rootLayout without attaching, so the layout's own layout params are
        // resolved for a FrameLayout before addView.
        View contentView = getLayoutInflater().inflate(R.layout.account_phone_country_code_layout, rootLayout, false);
        rootLayout.addView(contentView);
        this.contentView = contentView;

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        // The adapter starts with an empty list; rows arrive later through setCountryCodes.
        adapter = new CountryCodeAdapter(context, new ArrayList<CountryCodeDTO>());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A divider drawable built from the color_ebebeb resource replaces the decoration's
        // default divider between rows.
        ColorDividerDrawable colorDivider = new ColorDividerDrawable(ContextCompat.getColor(getContext(), R.color.color_ebebeb), 1);
        DividerItemDecoration cd = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        cd.setDrawable(colorDivider);
        recyclerView.addItemDecoration(cd);

        adapter.setOnItemClickListener(this);

        closeView = (ImageView) contentView.findViewById(R.id.ivClose);
        confirmView = (TextView) contentView.findViewById(R.id.tvConfirm);

        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void configureWindow() {
        // The translucent status flag exists only from KitKat on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A transparent window background leaves the mask view to provide the backdrop instead of
        // the theme's window background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onItemClick(View view, CountryCodeDTO model, int position) {
        // A null model leaves the earlier choice unchanged; the adapter has already updated its
        // own highlight before calling here.
        if (model != null) {
            selectedCode = model.getCode();
            selectedCountryShortName = model.getCountryCode();
        }
    }

    public String getSelectedCode() {
        // Null or empty falls back to "86", e.g. a tapped row whose getCode() is empty still
        // yields "86".
        return TextUtils.isEmpty(selectedCode) ? "86" : selectedCode;
    }

    public String getSelectedCountryShortName() {
        // Normalizes null to an empty string.
        return TextUtils.isEmpty(selectedCountryShortName) ? "" : selectedCountryShortName;
    }

    public void setCountryCodes(List<CountryCodeDTO> list) {
        // Forwards to the adapter, which ignores an empty list and keeps the existing rows.
        adapter.updateListModel(list);
    }

    public void setSelectedCountryCode2(String code, String countryShortName) {
        // Inputs are normalized the same way as in the getters, and the normalized pair is pushed
        // to the adapter so the highlighted row matches what the getters return.
        selectedCode = TextUtils.isEmpty(code) ? "86" : code;
        selectedCountryShortName = TextUtils.isEmpty(countryShortName) ? "" : countryShortName;
        adapter.setSelectedCountryCode(selectedCode, selectedCountryShortName);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only cancel the dialog; the choice is recorded as rows are tapped, so
        // callers read it through the getters afterward.
        if (v.getId() == R.id.ivClose) {
            cancel();
        } else if (v.getId() == R.id.tvConfirm) {
            cancel();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is consumed; returning true there ends handling of that press, while
        // other actions pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        try {
            // Checked before super.show() because isShowing becomes true afterward, so showing an
            // already visible dialog does not replay the fade.
            boolean shouldStartAnimation = !isShowing();
            super.show();
            if (shouldStartAnimation) {
                fadeInMask();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
