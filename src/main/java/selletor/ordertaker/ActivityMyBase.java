package selletor.ordertaker;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's screens. */
public abstract class ActivityMyBase extends AppCompatActivity {
}
