/*
 * Drives the membership screens under Robolectric against the server the app's ProjectUrls point
 * at, and each test starts from AppRunner.reset plus a sync that chooses the mall at position 0.
 * Tests reach screens by clicking views and following each started activity with AppRunner.next.
 * submit and register wait for an asynchronous request by counting toasts in waitFor, and
 * storedMember and remoteMallId read the app's SQLite tables to check what it kept. The redeem
 * test points ProjectUrls.redeemCard at a local Recorder, which forwards the post and keeps the
 * decoded form and the reply. Each test that swaps a static URL restores the saved value in a
 * finally block, so later tests see it unchanged.
 */
package com.torromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpServer;
import com.torromex.db.DbHelper;
import com.torromex.fragment.Toptab1_OffersFragment;
import com.torromex.helper.Prefs;
import com.torromex.inappurls.ProjectUrls;
import com.torromex.mobile.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Membership: registration, update, the sign-up prompt, terms, the member card and redeem. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	@Before
	public void setUp() throws Exception {
		// Position 0 here is the same mall whose remote id remoteMallId(0) later expects as the
		// member's preferred mall.
		AppRunner.reset();
		AppRunner.syncAndChooseMall(0);
	}

	@Test
	public void registrationIsStoredByTheServerAndRememberedByTheApp() {
		// No member is stored yet, so the profile button leads to the registration form rather
		// than the update screen.
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dashboard.findViewById(R.id.topbar_button1).performClick();
		MemberRegistrationActivity form = AppRunner.next(dashboard, MemberRegistrationActivity.class);
		// A fresh e-mail is needed, because the second half of this test relies on the server
		// refusing an address it has already seen.
		String email = uniqueEmail();
		submit(form, "Ann", "Able", email);

		assertEquals("Successfully Registered.", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertTrue(new Prefs(form).hasRegistered());
		// Exactly one UserDetails row is expected; user_id comes from the server, so the test only
		// checks that it is all digits.
		Cursor member = DbHelper.getInstance(form).MyDB().rawQuery(
				"select user_id, for_name, sur_name, emai_id, preferred_mall_id from UserDetails", null);
		assertEquals(1, member.getCount());
		member.moveToFirst();
		assertTrue(member.getString(0).matches("\\d+"));
		assertEquals("Ann", member.getString(1));
		assertEquals("Able", member.getString(2));
		assertEquals(email, member.getString(3));
		assertEquals(remoteMallId(0), member.getString(4));
		member.close();

		// The server keeps the new member: the same e-mail is now refused.
		MemberRegistrationActivity again = Robolectric.buildActivity(MemberRegistrationActivity.class).setup().get();
		// Same e-mail, different names: the server refuses it and the form stays open for
		// correction.
		submit(again, "Bob", "Other", email);
		assertEquals("Registration failed.", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void registrationChecksItsFieldsTheConnectionAndTheServer() {
		MemberRegistrationActivity form = Robolectric.buildActivity(MemberRegistrationActivity.class).setup().get();
		// Idles once before filling the form, as submit does.
		AppRunner.idle();
		// Each row breaks one field (empty name, empty surname, an e-mail with no dot after the
		// @), and marks[i] is the error mark expected for refused[i]. No request may start, so no
		// dialog appears.
		String[][] refused = { { "", "Able", uniqueEmail() }, { "Ann", "", uniqueEmail() }, { "Ann", "Able", "ann@example" } };
		int[] marks = { R.id.name_wrong_textLL, R.id.surname_wrong_textLL, R.id.email_wrong_textLL };
		for (int i = 0; i < refused.length; i++) {
			fill(form, refused[i][0], refused[i][1], refused[i][2]);
			form.findViewById(R.id.memberRegistrationBTN).performClick();
			assertEquals(View.VISIBLE, form.findViewById(marks[i]).getVisibility());
			assertNull(ShadowDialog.getLatestDialog()); // no "Registering.." request
		}

		// The fields are now valid and only the birth date is empty. The check also shows that the
		// e-mail mark left by the last refused row is hidden again.
		fill(form, "Ann", "Able", uniqueEmail());
		((TextView) form.findViewById(R.id.dateOfBirthTV)).setText("");
		form.findViewById(R.id.memberRegistrationBTN).performClick();
		assertEquals("Please enter date of birth.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, form.findViewById(R.id.email_wrong_textLL).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		((TextView) form.findViewById(R.id.dateOfBirthTV)).setText("01/01/2000");
		// The current network is saved so it can be put back; without it, the server case below
		// would stop at the connection check again.
		ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		form.findViewById(R.id.memberRegistrationBTN).performClick();
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(cm).setActiveNetworkInfo(network);

		// No answer from the server.
		String url = ProjectUrls.addMember;
		// Nothing is expected to answer on port 1 of the loopback address, so the request fails
		// and the app reports a server error.
		ProjectUrls.addMember = "http://127.0.0.1:1/Registration/AddNewMember";
		try {
			submit(form, "Ann", "Able", uniqueEmail());
		} finally {
			ProjectUrls.addMember = url;
		}
		assertEquals("Error in server.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// A failed request must leave the registered flag unset.
		assertFalse(new Prefs(form).hasRegistered());
	}

	@Test
	public void updateFillsTheStoredDetailsSendsTheChangeAndItsBackArrowCloses() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// With no member stored yet the update screen has no birth date; after the device turns its
		// picker opens at 01/01/2000.
		dashboard.findViewById(R.id.sliding_menu_update_LL).performClick();
		// Builds the screen from the intent the menu started and recreates it to imitate a turn
		// before tapping the birth date.
		Robolectric.buildActivity(MemberRegistrationActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup()
				.recreate().get().findViewById(R.id.dateOfBirthTV).performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// DatePicker months start at 0, so 01/01/2000 reads back as year 2000, month 0, day 1.
		assertEquals("2000-0-1", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());

		// register selects spinner position 3, which the update screen below reads back as "Dr".
		String email = register(dashboard, "Ann", "Able");
		dashboard.findViewById(R.id.topbar_button1).performClick();
		MemberRegistrationActivity form = AppRunner.next(dashboard, MemberRegistrationActivity.class);
		AppRunner.idle();

		// With a member stored, the same activity fills in the stored details and its button reads
		// "Update Details".
		assertEquals("Update Details", ((TextView) form.findViewById(R.id.memberRegistrationBTN)).getText().toString());
		assertEquals("Dr", ((Spinner) form.findViewById(R.id.registerTitleSpi)).getSelectedItem());
		assertEquals("Ann", text(form, R.id.nameET));
		assertEquals("Able", text(form, R.id.surNameET));
		assertEquals(email, text(form, R.id.emailET));
		assertEquals("01/01/2000", text(form, R.id.dateOfBirthTV));

		((TextView) form.findViewById(R.id.surNameET)).setText("Baker");
		// The toast count is taken before the click, so waitFor waits for the update's own toast
		// and not the earlier registration toast.
		int toasts = ShadowToast.shownToastCount();
		form.findViewById(R.id.memberRegistrationBTN).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Successfully Updated.", ShadowToast.getTextOfLatestToast());
		// Index 2 of storedMember is sur_name: a successful update also rewrites the local row.
		assertEquals("Baker", storedMember(form)[2]);

		View back = form.findViewById(R.id.imagebacoIVRegistration);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(form.isFinishing());

		// The side menu opens the same update screen.
		dashboard.findViewById(R.id.sliding_menu_update_LL).performClick();
		MemberRegistrationActivity fromMenu = AppRunner.next(dashboard, MemberRegistrationActivity.class);
		// The menu marks its intent with Type "Update", and the screen shows the already-changed
		// surname.
		assertEquals("Update", fromMenu.getIntent().getStringExtra("Type"));
		assertEquals("Baker", text(fromMenu, R.id.surNameET));
	}

	@Test
	public void signUpPromptFromCardScanAndRedeemOpensRegistration() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// With no member stored, both the card button and the scan button show a prompt whose
		// R.id.button leads to registration; an offer's redeem button does the same.
		int[] buttons = { R.id.dashboard_all_LL, R.id.topbar_button2 };
		for (int button : buttons) {
			dashboard.findViewById(button).performClick();
			AppRunner.idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
			AppRunner.idle();
			AppRunner.next(dashboard, MemberRegistrationActivity.class);
		}
		openOffer(dashboard, 0).findViewById(R.id.offerRedeemBTN).performClick();
		AppRunner.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
		AppRunner.idle();
		AppRunner.next(dashboard, MemberRegistrationActivity.class);

		// The prompt still opens registration after the device turns while it shows.
		ActivityController<DashboardActivity> turning = Robolectric.buildActivity(DashboardActivity.class).setup();
		turning.get().findViewById(R.id.dashboard_all_LL).performClick();
		AppRunner.idle();
		// The activity is recreated while the prompt shows, and the prompt's button must still
		// start registration from the new instance that turning.get() returns.
		turning.recreate();
		AppRunner.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
		AppRunner.idle();
		AppRunner.next(turning.get(), MemberRegistrationActivity.class);
	}

	@Test
	public void termsLinkOfRegistrationShowsTheTerms() {
		MemberRegistrationActivity form = Robolectric.buildActivity(MemberRegistrationActivity.class).setup().get();
		form.findViewById(R.id.trmscTV).performClick();
		TermAndConditionsActivity terms = AppRunner.next(form, TermAndConditionsActivity.class);
		// The terms screen shows the app's own trmsText string.
		assertEquals(form.getString(R.string.trmsText), text(terms, R.id.textView_body));
	}

	@Test
	public void memberCardShowsTheNameAndTheIdAsBarcodeAndATapClosesIt() throws Exception {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		register(dashboard, "Ann", "Able");
		String id = storedMember(dashboard)[0];
		// Once a member is stored, the same button shows the member card instead of the sign-up
		// prompt.
		dashboard.findViewById(R.id.dashboard_all_LL).performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		assertEquals("Ann Able", ((TextView) card.findViewById(R.id.textViewName)).getText().toString());
		assertEquals(id, ((TextView) card.findViewById(R.id.textViewCardName)).getText().toString());
		// The barcode must decode back to the same server id that the card prints as text.
		assertEquals(id, barcode((ImageView) card.findViewById(R.id.reMyCaredIV)));
		// A tap anywhere on the card's main layout dismisses it.
		card.findViewById(R.id.relativeLayoutmain).performClick();
		assertFalse(card.isShowing());
	}

	@Test
	public void redeemShowsTheCardAndTheServerRecordsTheDialogsOfferForTheMember() throws Exception {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		register(dashboard, "Ann", "Able");
		// The server shows what it recorded only in its answer, so the app's post goes through a
		// recorder that keeps the form and the server's answer to it.
		Recorder recorder = new Recorder();
		String url = ProjectUrls.redeemCard;
		// start returns a local URL with the same path as the target, so the app posts to the
		// Recorder, which then forwards the post.
		ProjectUrls.redeemCard = recorder.start(url);
		try {
			Dialog offer = openOffer(dashboard, 1);
			offer.findViewById(R.id.offerRedeemBTN).performClick();
			Dialog card = ShadowDialog.getLatestDialog();
			assertTrue(card.isShowing());
			assertEquals(storedMember(dashboard)[0], ((TextView) card.findViewById(R.id.textViewCardName)).getText().toString());
			// Recorder sets form before answer, so once answer is non-null, form is already set.
			waitFor(() -> recorder.answer != null);
		} finally {
			ProjectUrls.redeemCard = url;
			recorder.stop();
		}
		// The offer id sent must be the one in adapter row 1, the row whose dialog was opened.
		assertEquals(Toptab1_OffersFragment.adapter.getItem(1).offerId, recorder.form.get("offerId"));
		assertEquals(storedMember(dashboard)[0], recorder.form.get("memberId"));
		// ResultCode "1" under Data.Result is the server's success; the whole answer is the
		// message if it differs.
		assertEquals(recorder.answer, "1", new org.json.JSONObject(recorder.answer).getJSONObject("Data")
				.getJSONObject("Result").getString("ResultCode"));
	}

	@Test
	public void registerManuallyChecksCardAndEmailThenOpensTheDashboardAndRedeemCardCloses() {
		RegisterManually manual = Robolectric.buildActivity(RegisterManually.class).setup().get();
		TextView card = (TextView) manual.findViewById(R.id.memberShipCardNumberET);
		TextView email = (TextView) manual.findViewById(R.id.emailET);
		View register = manual.findViewById(R.id.registerBTN);
		// Each press stops at the first failing check, in the order card number, e-mail present,
		// e-mail valid, and shows that check's toast.
		register.performClick();
		assertEquals("Please enter Card number.", ShadowToast.getTextOfLatestToast());
		card.setText("1000");
		register.performClick();
		assertEquals("Please enter Email.", ShadowToast.getTextOfLatestToast());
		email.setText("sam@example");
		register.performClick();
		assertEquals("Please enter your valid email.", ShadowToast.getTextOfLatestToast());
		// While a check fails, no activity is started.
		assertEquals(null, shadowOf(manual).getNextStartedActivity());
		email.setText("sam@example.com");
		register.performClick();
		AppRunner.next(manual, DashboardActivity.class);
		manual.findViewById(R.id.imagebacoIVRegistration).performClick();
		assertTrue(manual.isFinishing());

		RedeemCardActivity redeemCard = Robolectric.buildActivity(RedeemCardActivity.class).setup().get();
		// The redeem-card screen's back arrow finishes it.
		redeemCard.findViewById(R.id.imageBack).performClick();
		assertTrue(redeemCard.isFinishing());
	}

	// ---- helpers ----

	static String uniqueEmail() {
		// nanoTime is appended to the millisecond time, so two calls within the same millisecond
		// still give different addresses.
		return "member" + System.currentTimeMillis() + "." + System.nanoTime() + "@example.com";
	}

	/** Registers a new member (title Dr, born 01/01/2000) through the dashboard's profile button. */
	static String register(DashboardActivity dashboard, String name, String surname) {
		// The form finishing is taken as success; otherwise the latest toast is put into the
		// AssertionError to show why registration failed.
		dashboard.findViewById(R.id.topbar_button1).performClick();
		MemberRegistrationActivity form = AppRunner.next(dashboard, MemberRegistrationActivity.class);
		((Spinner) form.findViewById(R.id.registerTitleSpi)).setSelection(3);
		String email = uniqueEmail();
		submit(form, name, surname, email);
		if (!form.isFinishing())
			throw new AssertionError("registration failed: " + ShadowToast.getTextOfLatestToast());
		return email;
	}

	/**
	 * Sets only the three text fields; the title spinner and the birth date keep whatever the form
	 * already holds.
	 */
	static void fill(Activity form, String name, String surname, String email) {
		((TextView) form.findViewById(R.id.nameET)).setText(name);
		((TextView) form.findViewById(R.id.surNameET)).setText(surname);
		((TextView) form.findViewById(R.id.emailET)).setText(email);
	}

	/** Fills the form, presses its button and waits for the request's toast. */
	static void submit(Activity form, String name, String surname, String email) {
		AppRunner.idle();
		fill(form, name, surname, email);
		// Counts toasts before the click so that the wait ends only on a toast raised by this
		// request.
		int toasts = ShadowToast.shownToastCount();
		form.findViewById(R.id.memberRegistrationBTN).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** user_id, for_name, sur_name of the stored member. */
	static String[] storedMember(Context context) {
		// Reads only the first UserDetails row and fails with "no stored member" when the table is
		// empty.
		Cursor c = DbHelper.getInstance(context).MyDB().rawQuery("select user_id, for_name, sur_name from UserDetails", null);
		try {
			assertTrue("no stored member", c.moveToFirst());
			return new String[] { c.getString(0), c.getString(1), c.getString(2) };
		} finally {
			c.close();
		}
	}

	/** The remote id of the mall at this position of the app's mall list. */
	static String remoteMallId(int position) {
		// Lists malls the way the app does, through DatabaseTools.selectMallList, so position
		// means the same index as in the app's list.
		java.util.ArrayList<com.torromex.db.GenericItem> malls = new java.util.ArrayList<com.torromex.db.GenericItem>();
		new com.torromex.db.DatabaseTools().selectMallList(AppRunner.app(), malls, DbHelper.getInstance(AppRunner.app()));
		return malls.get(position).getMallRemoteId();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitFor(BooleanSupplier done) {
		// Polls for up to 30 seconds, idling and sleeping 20 ms between checks so that the
		// request's background work can finish. A last idle after the condition holds runs before
		// the caller asserts.
		long until = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > until)
				throw new AssertionError("timed out");
			AppRunner.idle();
			AppRunner.sleep(20);
		}
		AppRunner.idle();
	}

	/** Taps a row of the dashboard's offer list and returns the offer dialog it opens. */
	private static Dialog openOffer(DashboardActivity dashboard, int row) {
		AppRunner.idle();
		((ListView) dashboard.findViewById(R.id.listHeader)).getChildAt(row).performClick();
		AppRunner.idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the card's barcode. It is shown turned by 90 degrees; the host's (legacy) graphics keep
	 * the pixels of the bitmap it was turned from, so that one is read.
	 */
	private static String barcode(ImageView view) throws Exception {
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// A portrait bitmap shows that the shown barcode is the turned one; the unturned source
		// from getCreatedFromBitmap is what gets decoded.
		assertTrue(shown.getHeight() > shown.getWidth());
		Bitmap bitmap = shadowOf(shown).getCreatedFromBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The decoder is limited to CODE_39, and the bitmap's ARGB pixels go through
		// RGBLuminanceSource and HybridBinarizer.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, java.util.Collections.singletonList(com.google.zxing.BarcodeFormat.CODE_39));
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints).getText();
	}

	/** Passes the app's form posts on to the stand-in server and keeps the form and the answer. */
	static class Recorder {
		/**
		 * Stays null until start runs, and stop does nothing in that case.
		 */
		private HttpServer server;
		volatile Map<String, String> form;
		volatile String answer;

		String start(final String target) throws Exception {
			// Port 0 lets the system pick a free port, which start then reads back for the
			// returned URL.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// For each post: read the body, repost it to the target as a form, read the reply,
			// URL-decode the body's pairs, then send the reply back unchanged. A key with no "="
			// maps to null, and a repeated key keeps its last value.
			server.createContext("/", exchange -> {
				byte[] body = readAll(exchange.getRequestBody());
				HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
				byte[] reply = readAll(c.getInputStream());
				Map<String, String> fields = new HashMap<String, String>();
				for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : null);
				}
				// The declared length is the reply's exact byte count, so the app reads the whole
				// answer.
				exchange.sendResponseHeaders(200, reply.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(reply);
				}
				// form is written before answer; waiters poll answer and rely on that order.
				form = fields;
				answer = new String(reply, StandardCharsets.UTF_8);
			});
			server.start();
			return "http://127.0.0.1:" + server.getAddress().getPort() + new URL(target).getPath();
		}

		void stop() {
			if (server != null)
				server.stop(0);
		}

		/**
		 * Copies in 4096-byte chunks until read returns 0 or -1, then closes the stream.
		 */
		private static byte[] readAll(InputStream in) throws java.io.IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		}
	}
}
