/*
 * Runs the SDK's phone account flow end to end through TaskManager against StubServer and
 * FunBackend. FunSdkHelper is initialised, the phone's registration state is read, a code is sent,
 * a registration with the wrong code is refused, the issued code registers, and a password login
 * sets the current account. It then resets the password with a fresh code and checks that a
 * purchase and a login with no password still succeed. Each step depends on state that the earlier
 * steps left on the backend and in FunSdkHelper, so the order of calls matters.
 */
package com.obrilor.sdk;

import static org.junit.Assert.assertEquals;

import com.obrilor.sdk.internal.ResultCallback;
import com.obrilor.sdk.internal.response.ApiResult;
import com.obrilor.sdk.internal.response.CommonResponse;
import com.obrilor.sdk.internal.response.PayOrderResponse;
import com.obrilor.sdk.internal.response.StateResponse;
import com.obrilor.sdk.internal.result.AccountRequest;
import com.obrilor.sdk.internal.result.LoginAction;
import com.obrilor.sdk.internal.result.PayOrderRequest;
import com.obrilor.sdk.internal.result.PhoneRequest;
import com.obrilor.sdk.internal.task.TaskManager;
import com.obrilor.sdk.pay.FunSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import stub.server.FunBackend;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FunAccountTest {

    /** Runs one call of the SDK and gives its result, or the error code as an Integer. */
    private static <T> Object call(BiConsumer<TaskManager, ResultCallback<T>> task) throws Exception {
        // Completed by whichever callback fires. CompletableFuture ignores any later completion,
        // so only the first outcome counts.
        CompletableFuture<Object> done = new CompletableFuture<>();
        task.accept(TaskManager.getInstance(), new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                done.complete(result);
            }

            @Override
            public void onError(int code, String msg) {
                // The int is boxed to an Integer, so a failure can be compared directly, as with
                // 1301 below, and is never equal to a response object.
                done.complete(code);
            }
        });
        // Blocks for at most 10 s; a callback that never fires makes get throw TimeoutException,
        // which fails the test.
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void phoneRegistersWithItsCodeAndLogsIn() throws Exception {
        StubServer.start();
        CompletableFuture<String> init = new CompletableFuture<>();
        FunSdkHelper.getInstance().init(RuntimeEnvironment.getApplication(), new com.obrilor.sdk.pay.callback.TokenCallback() {
            public void onSuccess(String token) {
                init.complete("ok");
            }

            public void onError(int code, String msg) {
                init.complete("error " + code);
            }
        });
        // A failed init shows in the assertion message as "error" plus its code, not as a timeout.
        assertEquals("ok", init.get(10, TimeUnit.SECONDS));
        String phone = "13800000001";

        // The lambda's parameters are typed so that call's T is the response class; the Object
        // result is then cast back.
        StateResponse state = (StateResponse) call((TaskManager tm, ResultCallback<StateResponse> cb) -> tm.checkRegistered(new PhoneRequest(phone), cb));
        assertEquals(1, state.getState());
        assertEquals(ApiResult.class, call((TaskManager tm, ResultCallback<ApiResult> cb) -> tm.sendCode(new PhoneRequest(phone), cb)).getClass());
        // This code is expected to be refused, so call returns the Integer 1301 instead of a
        // CommonResponse.
        assertEquals(1301, call((TaskManager tm, ResultCallback<CommonResponse> cb) ->
                tm.register(new AccountRequest(phone, "secret1", "000000"), cb)));
        // FunBackend.codeFor gives the code that the sendCode above issued for this phone.
        CommonResponse registered = (CommonResponse) call((TaskManager tm, ResultCallback<CommonResponse> cb) ->
                tm.register(new AccountRequest(phone, "secret1", FunBackend.codeFor(phone)), cb));
        assertEquals(phone, registered.getUserName());

        CommonResponse login = (CommonResponse) call((TaskManager tm, ResultCallback<CommonResponse> cb) ->
                tm.login(new LoginAction(3, phone, "secret1", null), cb));
        assertEquals(phone, login.getUserName());
        // Besides answering, the login must record the phone as the user id of FunSdkHelper's
        // current account.
        assertEquals(phone, FunSdkHelper.getInstance().getCurrentAccount().getUserId());

        // A new password brings a new token: an order and the token login take the stored account as it is now.
        call((TaskManager tm, ResultCallback<ApiResult> cb) -> tm.sendCode(new PhoneRequest(phone), cb));
        // Needs the code from the sendCode just before it; FunBackend.codeFor is read only after
        // that call.
        call((TaskManager tm, ResultCallback<CommonResponse> cb) ->
                tm.resetPassword(new AccountRequest(phone, "secret2", FunBackend.codeFor(phone)), cb));
        // Only the class is compared, because an error would come back as an Integer and fail this
        // check.
        assertEquals(PayOrderResponse.class, call((TaskManager tm, ResultCallback<PayOrderResponse> cb) -> tm.purchase(
                new PayOrderRequest(phone, "VIP", "A20269001", BigDecimal.ONE, "1", "50", null, null, 1, null), cb)).getClass());
        CommonResponse again = (CommonResponse) call((TaskManager tm, ResultCallback<CommonResponse> cb) ->
                tm.login(new LoginAction(2, phone, null, null), cb));
        assertEquals(phone, again.getUserName());
    }
}
