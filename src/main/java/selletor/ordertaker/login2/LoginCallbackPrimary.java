package selletor.ordertaker.login2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

public final class LoginCallbackPrimary implements Callback<String> {

    final MutableLiveData<String> result;

    LoginCallbackPrimary(MutableLiveData<String> result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");

        // Every response where isSuccessful() is false passes null.
        if(response.isSuccessful()) {
            result.setValue(response.body());
        }

        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(t,"t");

        // A failure passes null to result, like a non-success response. The trace prints only
        // in debug mode.
        if(ExtraKeys.debugMode)
            t.printStackTrace();

        result.setValue(null);
    }
}
