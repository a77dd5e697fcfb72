/*
 * Shows a contact screen whose three text views open the website in a browser, a chooser for
 * sending an email, or the dialer with the phone number filled in. onCreate must run first because
 * it registers this activity as the click listener and sets the url, email and phone strings that
 * onClick reads. onClick tells the three views apart by reference.
 */
package com.dalrador.guiatvpt.activities.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.ui.SlideMenuCustom;
import com.dalrador.guiatvpt.util.DebugMode;

public class ContactActivity extends TrackerSuperActivity implements View.OnClickListener  {

	/** Resources **/
	private TextView websiteBt;
	private TextView emailBt;
	private TextView phoneBt;
	private String url;
	private String email;
	private String phone;
	private SlideMenuCustom sm;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		websiteBt = (TextView) findViewById(R.id.contact_web);
		phoneBt = (TextView) findViewById(R.id.contact_phone);
		emailBt = (TextView) findViewById(R.id.contact_email);
		
		websiteBt.setOnClickListener(this);
		emailBt.setOnClickListener(this);
		phoneBt.setOnClickListener(this);
		
		url = "http://www.contact-site.example";
		email = "mobile@contact-site.example";
		phone = "200000000";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the inherited slide menu, and the event is still passed to the
		// superclass so its own key handling runs too.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			slideMenu.toogle();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if(v == websiteBt) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} else if (v == emailBt) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
			// The chooser makes the system ask which app should send, listing apps that accept
			// ACTION_SEND with the given type.
			startActivity(Intent.createChooser(emailIntent, "Send email"));
		}  else if (v == phoneBt) {
			try {
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call. If no app handles it, the exception is caught and only logged.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + phone));
				startActivity(callIntent);
			} catch (ActivityNotFoundException e) {
				DebugMode.println("Call failed");
				e.printStackTrace();
			}
			
		}
		// This is set after every click, whichever branch ran.
		onResumeCheckUpdate = true;
	}
}
