/*
 * Feeds hand-built HttpResults into the observers and records each callback in calls, so every
 * test compares the callbacks as one list. deliver puts the response through
 * Transformer.switchSchedulers, then pumps the main looper until a callback is recorded. The
 * recording observer tags a success with the thread it ran on, which checks the switch to the main
 * thread. The last test subscribes without the Transformer and checks how two observers handle
 * missing data.
 */
package com.evleto.general.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evleto.general.network.http.HttpResult;
import com.evleto.general.network.http.Transformer;
import com.evleto.general.network.observers.DataObserver;
import com.evleto.general.network.observers.NoDataObserver;
import com.evleto.general.network.observers.StringObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * A response goes through Transformer (io -> main thread) and an observer, which dispatches on its code.
 */
@RunWith(RobolectricTestRunner.class)
public class ObserversTest {
    /**
     * The callbacks in arrival order; deliver's loop stops as soon as this list is no longer
     * empty.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * data may be null, which the error and missing-data cases rely on.
     */
    private static <T> HttpResult<T> result(int code, String message, T data) {
        HttpResult<T> result = new HttpResult<>();
        result.setCode(code);
        result.setMessage(message);
        result.setData(data);
        return result;
    }

    private <T> void deliver(Observable<HttpResult<T>> response, DataObserver<T> observer) {
        response.compose(Transformer.switchSchedulers()).subscribe(observer);
        // At most 50 rounds, each of 20 ms of looper time plus a 5 ms sleep. The io-thread work
        // runs meanwhile, and the callback reaches calls only after the main looper handles it.
        for (int i = 0; i < 50 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private DataObserver<String> recording() {
        return new DataObserver<String>() {
            @Override
            public void onSuccess(String data) {
                // @main or @bg records whether onSuccess ran on the main looper.
                calls.add("success:" + data + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
            }

            @Override
            public void onError(String errorMsg) {
                calls.add("error:" + errorMsg);
            }

            @Override
            public void onLoginLimit() {
                calls.add("loginLimit");
            }
        };
    }

    @Test
    public void successDeliversDataOnTheMainThread() {
        deliver(Observable.just(result(HttpResult.CODE_SUCCESS, "ok", "lesson")), recording());
        assertEquals("[success:lesson@main]", calls.toString());
    }

    @Test
    public void serverErrorCodeGivesItsMessage() {
        deliver(Observable.just(result(500, "班级不存在", (String) null)), recording());
        assertEquals("[error:班级不存在]", calls.toString());
    }

    @Test
    public void successWithoutDataIsAnError() {
        // A success code with null data goes to onError carrying the server message, not to
        // onSuccess.
        deliver(Observable.just(result(HttpResult.CODE_SUCCESS, "no data", (String) null)), recording());
        assertEquals("[error:no data]", calls.toString());
    }

    @Test
    public void networkErrorGivesTheNetworkMessage() {
        // An IOException gives the fixed network message, not the exception's own text.
        deliver(Observable.<HttpResult<String>>error(new IOException("connect failed")), recording());
        assertEquals("[error:网络异常，请检查网络后重试]", calls.toString());
    }

    @Test
    public void loginLimitCodeCallsOnLoginLimit() {
        deliver(Observable.just(result(HttpResult.CODE_LOGIN_LIMIT, "limit", (String) null)), recording());
        assertEquals("[loginLimit]", calls.toString());
    }

    /**
     * Subscribed without the Transformer, so callbacks run at once on the test thread.
     * NoDataObserver passes the null data on, and StringObserver turns it into an empty string.
     */
    @Test
    public void noDataAndStringObserversAcceptAMissingData() {
        List<Object> got = new ArrayList<>();
        Observable.just(result(HttpResult.CODE_SUCCESS, "", (String) null)).subscribe(new NoDataObserver<String>() {
            @Override
            public void onSuccess(String data) {
                got.add(data);
            }

            @Override
            public void onError(String errorMsg) {
                got.add("error");
            }
        });
        Observable.just(result(HttpResult.CODE_SUCCESS, "", (String) null)).subscribe(new StringObserver() {
            @Override
            public void onSuccess(String data) {
                got.add(data);
            }

            @Override
            public void onError(String errorMsg) {
                got.add("error");
            }
        });
        assertNull(got.get(0));
        assertEquals("", got.get(1));
    }
}
