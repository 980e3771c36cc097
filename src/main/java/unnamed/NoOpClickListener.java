/*
 * Click handler whose onClick does nothing, whichever view is clicked.
 */
package unnamed;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
