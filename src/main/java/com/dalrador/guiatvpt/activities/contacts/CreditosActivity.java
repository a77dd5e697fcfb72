/*
 * Shows the static credits layout and sets the inherited onResumeCheckUpdate flag once the layout
 * is in place.
 */
package com.dalrador.guiatvpt.activities.contacts;

import android.os.Bundle;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;

public class CreditosActivity extends TrackerSuperActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditos);
	
		onResumeCheckUpdate = true;
	}
}
