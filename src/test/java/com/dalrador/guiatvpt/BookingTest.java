/*
 * Sends booking requests through GuestlyApiFacade to the local guide server and checks the dialogs
 * HandleGuestlyRequestEndMessages shows for each result. setUp resets static state, starts the
 * server, builds a plain Activity and takes the facade for it, and tearDown stops the server. The
 * request helper sends one fixed booking and turns the main looper until the listener answers. The
 * message helper reads the text of the newest alert dialog.
 */
package com.dalrador.guiatvpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalrador.guiatvpt.guideserver.GuideServer;
import com.dalrador.guiatvpt.network.GuestlyApiFacade;
import com.dalrador.guiatvpt.network.GuestlyApiNetworkMediator.returnGuestlyDefault;
import com.dalrador.guiatvpt.network.GuestlyApiReturnClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Job 15: booking requests to the server's pedido_marcacao and the dialogs for their results. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	/**
	 * The tests only compare dialog text with these two resources, so any two different strings
	 * will do as the success and error messages.
	 */
	private static final int SUCESSO = R.string.app_name;
	private static final int ERRO = R.string.update_check_error_title;
	private GuideServer server;
	private Activity activity;
	private GuestlyApiFacade facade;

	@Before
	public void setUp() throws Exception {
		// reset clears the facade singleton, so getInstance below builds it again for this test's
		// activity and not for one left from an earlier test.
		AppTestSupport.reset();
		server = AppTestSupport.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		facade = GuestlyApiFacade.getInstance(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theServerAcceptsACompleteRequestAndRefusesABadEmail() throws Exception {
		// An e-mail with no dot after the @ is refused by the server as UNSUCCESS, and the end
		// handler shows the error string for it.
		GuestlyApiReturnClass refused = request("ana@exemplo");
		assertEquals(returnGuestlyDefault.UNSUCCESS, refused.result);
		facade.HandleGuestlyRequestEndMessages(refused, "Marcação", SUCESSO, ERRO);
		assertEquals(activity.getString(ERRO), message());

		GuestlyApiReturnClass accepted = request("ana@exemplo.pt");
		assertEquals(returnGuestlyDefault.SUCCESS, accepted.result);
		facade.HandleGuestlyRequestEndMessages(accepted, "Marcação", SUCESSO, ERRO);
		assertEquals(activity.getString(SUCESSO), message());
		// Confirming the success dialog finishes the activity. The looper is idled so that any
		// work posted by the click runs before isFinishing is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void errorsAndNoNetworkShowTheirDialogs() throws Exception {
		facade.HandleGuestlyRequestEndMessages(new GuestlyApiReturnClass(returnGuestlyDefault.ERROR), "Marcação", SUCESSO, ERRO);
		assertEquals(activity.getString(ERRO), message());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// A SUCCESS with a zero message id opens no dialog, so the latest dialog is still the
		// error one.
		facade.HandleGuestlyRequestEndMessages(new GuestlyApiReturnClass(returnGuestlyDefault.SUCCESS), "Marcação", 0, ERRO);
		assertSame(error, ShadowAlertDialog.getLatestAlertDialog());

		// With the server stopped, the request ends as ERROR. The facade has opened its own
		// connecting dialog, which is no longer showing once the answer arrives.
		server.stop();
		assertEquals(returnGuestlyDefault.ERROR, request("ana@exemplo.pt").result);
		AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(connecting != error && !connecting.isShowing());

		// With no active network the facade answers NO_NET without opening a new connecting
		// dialog. The handler then uses the internet-check string as both title and message.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GuestlyApiReturnClass noNet = request("ana@exemplo.pt");
		assertEquals(returnGuestlyDefault.NO_NET, noNet.result);
		assertSame(connecting, ShadowAlertDialog.getLatestAlertDialog());
		facade.HandleGuestlyRequestEndMessages(noNet, "Marcação", SUCESSO, ERRO);
		assertEquals(activity.getString(R.string.LBL_CHECK_INTERNET_CONNECTION), message());
		assertEquals(activity.getString(R.string.LBL_CHECK_INTERNET_CONNECTION),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Sends a booking with the e-mail and waits for the listener's answer. */
	private GuestlyApiReturnClass request(String email) throws Exception {
		// A one-slot array lets the anonymous listener pass its result back to this method.
		final GuestlyApiReturnClass[] end = new GuestlyApiReturnClass[1];
		facade.MarcationRequest(new GuestlyApiFacade.OnMarcationRequestEndListener() {
			public void OnMarcationRequestEnd(GuestlyApiReturnClass apiReturn) {
				end[0] = apiReturn;
			}
		}, 7, "Ana Silva", email, "912345678", "2030-05-10 15:00", "Sem observações");
		// The request runs asynchronously. idleUntil turns the main looper, for at most 20
		// seconds, until the listener has stored an answer.
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return end[0] != null;
			}
		});
		return end[0];
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
