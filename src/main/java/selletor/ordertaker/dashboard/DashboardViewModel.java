/*
 * Keeps the LiveData of the latest dashboard load. getResult is null until loadDashboard runs, and
 * each reload replaces the LiveData that earlier observers hold.
 */
package selletor.ordertaker.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.GroupResponse;

public final class DashboardViewModel extends ViewModel {
    private MutableLiveData<GroupResponse> result;

    public final void loadDashboard(String key, String token) {
        this.result = DashboardRepository.INSTANCE.loadDashboard(key, token);
    }

    public final LiveData<GroupResponse> getResult() {
        return this.result;
    }
}
