package selletor.ordertaker.search5;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ReportDataResponse;

public final  class SearchCallback implements f_2<ReportDataResponse> {

    final o<ReportDataResponse> result;

    SearchCallback(o<ReportDataResponse> result) {
        this.result = result;
    }

    @Override
    public void a(d_2<ReportDataResponse> call, t<ReportDataResponse> response) {
        g_2.e(call,"call");
        g_2.e(response,"response");

        // A non-success response passes null too, so both cases end the same way for observers.
        if(response.d()) {
            result.l(response.a());
        }

        else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<ReportDataResponse> call, Throwable t) {

        g_2.e(call,"call");
        g_2.e(t,"t");

        if(ExtraKeys.debugMode)
            t.printStackTrace();

        // Null is passed after the optional stack trace, so a failed request still yields a value.
        result.l(null);
    }
}
