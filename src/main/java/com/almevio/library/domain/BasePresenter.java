package com.almevio.library.domain;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 业务层基类（ViewModel），按 getModelClass 创建 Model；
 * 通过 sendActionState 把界面动作（如 2：显示加载，3：隐藏加载）交给页面处理
 */
public class BasePresenter<M extends BaseModel> extends ViewModel {

    protected M mModel;

    private final MutableLiveData<ActionState> mActionState = new MutableLiveData<>();

    public BasePresenter() {
        Class<M> modelClass = getModelClass();
        if (modelClass != null) {
            try {
                mModel = modelClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("create model failed: " + modelClass.getName(), e);
            }
        }
    }

    protected Class<M> getModelClass() {
        return null;
    }

    public LiveData<ActionState> getActionState() {
        return mActionState;
    }

    protected void sendActionState(int state) {
        sendActionState(state, null);
    }

    protected void sendActionState(int state, String message) {
        ActionState actionState = new ActionState(state, message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mActionState.setValue(actionState);
        } else {
            mActionState.postValue(actionState);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mModel != null) {
            mModel.onCleared();
        }
    }

    public static class ActionState {
        public static final int SHOW_LOADING = 2;
        public static final int HIDE_LOADING = 3;

        public final int state;
        public final String message;

        public ActionState(int state, String message) {
            this.state = state;
            this.message = message;
        }
    }
}
