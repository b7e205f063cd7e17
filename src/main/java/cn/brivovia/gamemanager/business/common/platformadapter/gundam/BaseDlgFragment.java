/*
 * Dialog fragment base that creates its view model in onCreate, shows a TranslucentDialog that
 * closes on an outside touch, inflates the subclass layout, then calls initView followed by
 * initData. Subclasses supply the view model, layout id, dialog styling and both setup steps.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;

import ui2.TranslucentDialog;

public abstract class BaseDlgFragment<VM extends ViewModel> extends DialogFragment {

    public VM mViewMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created before any view exists, so initView and initData can rely on
        // mViewMode being set.
        mViewMode = createViewModel();
    }

    public abstract VM createViewModel();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        TranslucentDialog dialog = new TranslucentDialog(getContext());
        dialog.setCanceledOnTouchOutside(true);
        initDialogStyle(dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can use views found in initView.
        initView(view);
        initData();
    }

    //initview
    public abstract void initView(View view);

    //initdata
    public abstract void initData();

    //initstyle
    public abstract void initDialogStyle(Dialog dialog);

    //getlayoutid
    @LayoutRes
    public abstract int getLayoutId();

}
