/*
 * Keeps the LiveData of the latest domain check so the UI can observe it.
 */
package selletor.ordertaker.domain;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.MessageResponse2;

public final class DomainViewModel extends ViewModel {

    private MutableLiveData<MessageResponse2> domainResult;

    /**
     * Null until checkDomain has run, and each checkDomain swaps in a new object, so observe it
     * again after every check.
     */
    public final LiveData<MessageResponse2> getDomainResult() {
        return this.domainResult;
    }

    public final void checkDomain(String storeKey, String token, String subDomain)
    {
        domainResult = DomainRepository.INSTANCE.fetchDomain(storeKey, token, subDomain);
    }
}
