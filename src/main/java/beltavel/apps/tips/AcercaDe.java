/*
 * Shows the about screen by inflating the acercade layout; it has no state or actions.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

/** About screen. */
public class AcercaDe extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acercade);
	}
}
