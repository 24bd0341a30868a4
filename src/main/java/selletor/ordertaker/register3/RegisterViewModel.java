package selletor.ordertaker.register3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterViewModel extends ViewModel {
    private MutableLiveData<String> result;

    public final LiveData<String> getResult() {
        return this.result;
    }

    /**
     * Unlike the order and search view models, this one also passes userAdmin to
     * Intrinsics.checkNotNullParameter. Each call replaces the result holder.
     */
    public final void register(String name, String email, String mobile, String password, String userAdmin) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(userAdmin, "userAdmin");
        this.result = RegisterRepository.INSTANCE.registerUser(name, email, mobile, password, userAdmin);
    }
}
