/*
 * Checks that a view model's show calls reach its StateLiveData, and that clearing its store
 * disposes its requests. Each show call is followed by idling the main looper, since the new value
 * may be posted there. The state code, and where given the image id and tip text, are then read
 * back. The second test gets the model from a ViewModelProvider, so ViewModelStore.clear() reaches
 * it and must dispose what addDisposable recorded.
 */
package com.evleto.general.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.evleto.general.core.base.mvvm.livedata.StateLiveData;
import com.evleto.general.core.base.mvvm.viewmodel.EmptyViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {

    @Test
    public void stateChangesReachTheStateLiveData() {
        EmptyViewModel viewModel = new EmptyViewModel();
        StateLiveData state = viewModel.getStateLiveData();

        viewModel.showLoading();
        // Idling the main looper delivers a posted value; until then getValue could still hold the
        // previous state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(StateLiveData.STATE_LOADING), state.getValue());

        viewModel.showError(7, "班级ID为空，请退出重试");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(StateLiveData.STATE_ERROR), state.getValue());
        assertEquals(7, state.getImageId());
        assertEquals("班级ID为空，请退出重试", state.getTipText());

        // The empty state carries its own tip text, replacing the error's.
        viewModel.showEmptyData(3, "暂无数据");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(StateLiveData.STATE_EMPTY), state.getValue());
        assertEquals("暂无数据", state.getTipText());

        viewModel.showContent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(StateLiveData.STATE_CONTENT), state.getValue());
    }

    @Test
    public void requestsAreCancelledWhenTheViewModelIsCleared() {
        ViewModelStore store = new ViewModelStore();
        // Created through the provider so the store holds it; a model built with new would not be
        // reached by store.clear().
        EmptyViewModel viewModel = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(EmptyViewModel.class);
        Disposable request = Disposables.empty();
        viewModel.addDisposable(request);
        store.clear();
        assertTrue(request.isDisposed());
    }
}
