/*
 * Exposes an error LiveData and collects Rx subscriptions so that all of them are disposed
 * together in onCleared when the ViewModel is destroyed.
 */
package com.azhon.basic.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @desc ViewModel基类：错误信息和随ViewModel销毁的订阅
 */
public class BaseViewModel extends ViewModel {

    protected MutableLiveData<String> error = new MutableLiveData<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public MutableLiveData<String> getError() {
        return error;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once the composite is disposed, any Disposable added to it later is disposed at once.
        compositeDisposable.dispose();
    }
}
