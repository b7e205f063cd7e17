/*
 * Creates each requested ViewModel by reflection, calling the model class's public constructor
 * whose single parameter type is the runtime class of the stored args object and passing that
 * object in.
 */
package cn.brivovia.moment.videodetail.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import page.ViewModelArgs;

import java.lang.reflect.InvocationTargetException;

import log.Logger2;

public class ArgsViewModelFactory implements ViewModelProvider.Factory {
    /**
     * The same args instance is handed to every ViewModel this factory creates; if it is null,
     * getClass throws a NullPointerException that none of the catch blocks handle.
     */
    private ViewModelArgs mViewModelArgs;

    public ArgsViewModelFactory(ViewModelArgs viewModelArgs) {
        mViewModelArgs = viewModelArgs;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // getConstructor matches the args' runtime class exactly. A constructor declared with
            // a supertype or interface is not found. Every failure is logged and rethrown.
            return modelClass.getConstructor(mViewModelArgs.getClass()).newInstance(mViewModelArgs);
        } catch (InstantiationException e) {
            Logger2.error(e);
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (IllegalAccessException e) {
            Logger2.error(e);
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (InvocationTargetException e) {
            // Here the constructor itself threw; its original exception is available as the cause
            // of e.
            Logger2.error(e);
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (NoSuchMethodException e) {
            Logger2.error(e);
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
