package selletor.ordertaker.filter;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SummaryResponse;

public final  class FilterCallback implements f_2<SummaryResponse> {

    final o<SummaryResponse> result;

    FilterCallback(o<SummaryResponse> result) {
        this.result = result;
    }

    @Override
    public void a(d_2<SummaryResponse> call, t<SummaryResponse> response) {

        g_2.e(call,"call");
        g_2.e(response,"response");

        // A non-success response passes null, the same value the failure branch passes.
        if(response.d()) {
            result.l(response.a());
        }

        else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<SummaryResponse> call, Throwable t) {

        g_2.e(call,"call");
        g_2.e(t,"t");

        if(ExtraKeys.debugMode)
            t.printStackTrace();

        // Failure also passes null, after printing the trace only when ExtraKeys.debugMode is set.
        result.l(null);
    }
}
