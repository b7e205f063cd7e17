/*
 * Shows a list of permission entries with one OK button. Builder collects the cancel flag,
 * permission list, listener and title. build(activity) creates the dialog only while the activity
 * is alive. The private constructor then applies these values, inflates the layout, finds the
 * views, fills the RecyclerView and wires the click handler, in that order. Showing the dialog
 * calls listener.onDialogShow. Pressing OK dismisses the dialog and then calls onDialogConfirm.
 */
package app.permission5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewStyler;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.permission.dlg.permission.PermissionViewHolder;

import dialog2.BaseDialog;

import app.permissioninfo.PermissionDialogInfo;

import java.util.List;

public class PermissionDialog2 extends BaseDialog {


    private TextView okButton;

    private RecyclerView permissionList;

    /**
     * When this is null the RecyclerView never gets an adapter.
     */
    private List<PermissionDialogInfo> permissions;

    private DialogListener listener;

    /**
     * Must run after setContentView, because both views come from the inflated layout.
     * setupRecycler and bindClicks use the fields set here.
     */
    private void bindViews() {
        okButton = (TextView) findViewById(R.id.idBtnOk);
        permissionList = (RecyclerView) findViewById(R.id.idRvPermission);

        ViewStyler.applyStyle(okButton);
    }

    /**
     * With null permissions nothing is attached and the list stays empty. Otherwise each item is
     * shown by PermissionViewHolder, registered under view type 0, in a vertical
     * LinearLayoutManager.
     */
    private void setupRecycler() {
        if (permissions != null) {
            final cn.gardero.hradapter.viewholder.MultiTypeHolderFactory viewHolderFactory = new cn.gardero.hradapter.viewholder.MultiTypeHolderFactory();
            viewHolderFactory.withType(0, PermissionViewHolder.RES_ID, PermissionViewHolder.class);
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), permissions, viewHolderFactory);
            permissionList.setLayoutManager(new LinearLayoutManager(getContext()));
            permissionList.setAdapter(adapter);
        }
    }

    private void bindClicks() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and notifies afterwards, so onDialogConfirm runs once closing
                // has begun. A null listener just closes the dialog.
                dismiss();
                if (listener != null){
                    listener.onDialogConfirm();
                }
            }
        });
    }

    private void setPermissions(List<PermissionDialogInfo> permissions) {
        this.permissions = permissions;
    }

    public DialogListener getListener() {
        return listener;
    }

    /**
     * Returns this for chaining and can replace the listener taken from the Builder.
     */
    public PermissionDialog2 setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (listener != null){
            listener.onDialogShow();
        }
    }

    public interface DialogListener {
        void onDialogShow();
        void onDialogConfirm();
    }

    /**
     * Private, so instances come only from Builder.build. The content view must be set before
     * bindViews, and bindViews before setupRecycler and bindClicks. With a null builder none of
     * this runs and the dialog has no content.
     */
    private PermissionDialog2(Context context, Builder builder) {
        super(context);
        if (builder != null) {
            setMaskBackgroundColor(Color.parseColor("#4D000000"));
            setContentView(R.layout.dialog_layout_permission);
            // Touch-outside and back-key cancelling both follow the single cancelable flag, which
            // defaults to false.
            setCanceledOnTouchOutside(Builder.isCancelable(builder));
            setCancelable(Builder.isCancelable(builder));
            setListener(Builder.getListener(builder));
            setPermissions(Builder.getPermissions(builder));
            this.bindViews();
            this.setupRecycler();
            this.bindClicks();
            // A non-empty title replaces the OK button's text; otherwise the layout's own text
            // stays.
            if (!TextUtils.isEmpty(Builder.getTitle(builder))) {
                okButton.setText(Builder.getTitle(builder));
            }
        }
    }


    /**
     * Fluent builder in which every field is optional, defaulting to false or null.
     */
    public static class Builder {
        private boolean cancelable;
        private List<PermissionDialogInfo> permissions;
        private DialogListener listener;
        private String title;

        /**
         * Static accessors that hand a builder's fields to the dialog constructor.
         */
        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static DialogListener getListener(Builder builder) {
            return builder.listener;
        }

        /**
         * Returns a raw List, which the constructor passes on unchanged.
         */
        public static List getPermissions(Builder builder) {
            return builder.permissions;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Returns null when the activity is null or finishing, so callers must check the result
         * before showing it.
         */
        @Nullable
        public PermissionDialog2 build(Activity activity) {
            if (activity != null && !activity.isFinishing()) {
                return new PermissionDialog2(activity, this);
            }
            return null;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPermissions(List<PermissionDialogInfo> permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }


    }


}
