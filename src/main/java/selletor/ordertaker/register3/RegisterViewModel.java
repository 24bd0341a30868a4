package selletor.ordertaker.register3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

public final class RegisterViewModel extends u {
    private o<String> result;

    public final LiveData<String> getResult() {
        return this.result;
    }

    /**
     * Unlike the order and search view models, this one also passes userAdmin to g_2.e. Each call
     * replaces the result holder.
     */
    public final void register(String name, String email, String mobile, String password, String userAdmin) {
        g_2.e(name, "name");
        g_2.e(email, "email");
        g_2.e(mobile, "mobile");
        g_2.e(password, "password");
        g_2.e(userAdmin, "userAdmin");
        this.result = RegisterRepository.INSTANCE.registerUser(name, email, mobile, password, userAdmin);
    }
}
