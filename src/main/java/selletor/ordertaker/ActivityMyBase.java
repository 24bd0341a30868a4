package selletor.ordertaker;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import selletor.ordertaker.listeners.ScanListener;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/** The base of the app's screens. */
public abstract class ActivityMyBase extends AppCompatActivity {

    /** Where a hosted fragment takes the text of the toolbar's search field. */
    protected SearchTextListener searchListener;

    /** Where a hosted fragment takes the code that scanBarcode reads. */
    protected ScanListener scanListener;

    /** Scans a barcode or QR code with the camera; the code goes to scanListener. */
    protected void scanBarcode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scanning...");
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    /**
     * Other request codes pass through super; a cancelled scan reports nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null && scanListener != null) {
            scanListener.onScanned(result.getContents());
        }
    }

    /**
     * Puts a search field in the toolbar. As on the other search screens, text is sent from
     * three characters on, when the field is emptied, and on the keyboard's search action.
     */
    protected void showSearchField(String hint) {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.search_bar);
        EditText searchEdit = getSupportActionBar().getCustomView().findViewById(R.id.edSearch);
        searchEdit.setHint(hint);
        AppUtils.tintEditTextUnderline(searchEdit, getResources().getColor(R.color.colorTitleNormal));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null)
                searchListener.onSearchText(v.getText().toString().trim());
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.length() > 2 || s.length() == 0) && searchListener != null)
                    searchListener.onSearchText(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
