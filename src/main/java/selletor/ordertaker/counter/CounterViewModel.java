package selletor.ordertaker.counter;

import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

public final class CounterViewModel extends u {
    private o<Integer> count;

    /**
     * Null until setCount first runs.
     */
    public final o<Integer> getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        // Empty loop that runs before the value is published
        for (int step = 0; step <= 1499; step++) {
        }
        // A new holder on every call means observers of an earlier getCount result never receive
        // this value.
        this.count = new o<>();
        o<Integer> liveData = this.count;
        g_2.c(liveData);
        liveData.l(Integer.valueOf(value));
    }
}
