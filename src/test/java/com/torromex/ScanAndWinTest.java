/*
 * Checks the scan-and-win campaign screen and the QR scanner for the mall at position 0, each test
 * starting from a reset, synced app. Members are registered through MembershipTest.register, and
 * screens are reached by clicks followed by AppRunner.next. scan opens the scanner through the
 * campaign screen, gives it one generated QR frame via frame and waits until a different dialog
 * becomes the latest. The scanner it opened stays in the scanner field so a test can check that
 * pressing the dialog's button finishes it.
 */
package com.torromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torromex.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scan & win: the campaign screen of the current mall and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndWinTest {

	// The running campaign of the mall at position 0, as the stand-in server's data.json has it.
	private static final String NAME = "Win a 50 pound gift card";
	private static final String TERMS = "One prize per member. While stocks last.";
	private static final String WIN = "Congratulations! Show this screen at the information desk to collect your gift card.";
	private static final String LOSE = "Sorry, you've not won this time.";

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		AppRunner.syncAndChooseMall(0);
	}

	@Test
	public void campaignScreenShowsTheRunningCampaignItsTermsShareAndScanButton() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		MembershipTest.register(dashboard, "Ann", "Able");
		View scanButton = dashboard.findViewById(R.id.topbar_button2);
		// The first mall has a running campaign, so the top bar's scan button is shown.
		assertEquals(View.VISIBLE, scanButton.getVisibility());
		scanButton.performClick();
		ScanAndWinDetailsActivity campaign = AppRunner.next(dashboard, ScanAndWinDetailsActivity.class);
		assertEquals(NAME, MembershipTest.text(campaign, R.id.giftCardPriceDetailsTV));
		assertEquals("Scan the code at the information desk to play.", MembershipTest.text(campaign, R.id.featured_eventsdetails));
		ImageView image = (ImageView) campaign.findViewById(R.id.scanGiftCardIV);
		MembershipTest.waitFor(() -> image.getDrawable() != null); // the campaign's image, loaded from the server

		assertEquals(View.GONE, campaign.findViewById(R.id.twitterSharBTN).getVisibility()); // no Twitter app here
		campaign.findViewById(R.id.faceBookShareBTN).performClick();
		// The Facebook button starts an activity whose EXTRA_TEXT carries the campaign's share
		// link.
		Intent share = shadowOf(campaign).getNextStartedActivity();
		assertEquals("https://www.example.com/scanandwin/1", share.getStringExtra(Intent.EXTRA_TEXT));
		campaign.findViewById(R.id.trmscTV).performClick();
		Intent termsIntent = shadowOf(campaign).getNextStartedActivity();
		// The terms screen is built from the intent the campaign screen started, so the campaign's
		// terms arrive through that intent.
		ActivityController<TermAndConditionsActivity> terms = Robolectric.buildActivity(TermAndConditionsActivity.class, termsIntent).setup();
		assertEquals(TERMS, MembershipTest.text(terms.get(), R.id.textView_body));
		// Turning the device keeps the campaign's terms.
		assertEquals(TERMS, MembershipTest.text(terms.recreate().get(), R.id.textView_body));
		campaign.findViewById(R.id.scanCodeBTNTV).performClick();
		AppRunner.next(campaign, ScannerActivity.class);

		// The side menu leads to the same screen.
		dashboard.findViewById(R.id.sliding_menu_scanandwin_LL).performClick();
		assertEquals(NAME, MembershipTest.text(AppRunner.next(dashboard, ScanAndWinDetailsActivity.class), R.id.giftCardPriceDetailsTV));

		// The other mall's campaign has ended: no button there.
		((Spinner) dashboard.findViewById(R.id.topbar_spinner)).setSelection(1);
		AppRunner.idle();
		// For a mall whose campaign has ended, the button is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, scanButton.getVisibility());
	}

	@Test
	public void firstScanOfAMemberWinsAndTheSecondLoses() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		MembershipTest.register(dashboard, "Ann", "Able");
		// The code's text carries the mall's remote id as its mall query parameter.
		String code = "https://www.example.com/scanandwin?mall=" + MembershipTest.remoteMallId(0);

		Dialog first = scan(dashboard, code);
		assertEquals("Congratulations!", ((TextView) first.findViewById(R.id.titelTV)).getText().toString());
		assertEquals(WIN, ((TextView) first.findViewById(R.id.messageTV)).getText().toString());
		first.findViewById(R.id.buttonLL).performClick();
		// scanner is the instance this scan opened, and the dialog's button finishes it.
		assertTrue(scanner.isFinishing());

		// A second scan by the same member opens a new scanner and now gets the losing answer.
		Dialog second = scan(dashboard, code);
		assertEquals("Sorry!", ((TextView) second.findViewById(R.id.titelTV)).getText().toString());
		assertEquals(LOSE, ((TextView) second.findViewById(R.id.messageTV)).getText().toString());
	}

	@Test
	public void codeWithoutMallIsIncorrectAndOfflineScanSaysSo() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// A campaign code with no mall parameter is answered with "Incorrect QR code".
		Dialog error = scan(dashboard, "https://www.example.com/scanandwin");
		assertEquals("Incorrect QR code", ((TextView) error.findViewById(R.id.messageTV)).getText().toString());
		error.findViewById(R.id.buttonLL).performClick();
		assertTrue(scanner.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connection is dropped only after the first scan; this scan gets a toast, so the test
		// does not wait for a dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		openScanner(dashboard);
		frame(scanner, "https://www.example.com/scanandwin?mall=" + MembershipTest.remoteMallId(0));
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private ScannerActivity scanner;

	/** Opens the scanner through the side menu's campaign screen. */
	private void openScanner(DashboardActivity dashboard) {
		dashboard.findViewById(R.id.sliding_menu_scanandwin_LL).performClick();
		ScanAndWinDetailsActivity campaign = AppRunner.next(dashboard, ScanAndWinDetailsActivity.class);
		campaign.findViewById(R.id.scanCodeBTNTV).performClick();
		scanner = AppRunner.next(campaign, ScannerActivity.class);
	}

	/** Opens the scanner, shows it a QR code with this text and returns the dialog that answers. */
	private Dialog scan(DashboardActivity dashboard, String text) {
		openScanner(dashboard);
		// The dialog before the scan is kept, so the wait ends only on a new dialog and not on one
		// from an earlier scan.
		Dialog before = ShadowDialog.getLatestDialog();
		frame(scanner, text);
		MembershipTest.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertTrue(answer.isShowing());
		return answer;
	}

	/** Hands the scanner's view one greyscale camera frame holding a QR code with this text. */
	private static void frame(Activity scanner, String text) {
		try {
			// Encodes the text into a 300 by 300 matrix. Set modules become 0 (black) and others
			// 255 (white) in a row-major byte array indexed y * w + x, the greyscale frame that
			// onPreviewFrame takes.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			int w = code.getWidth(), h = code.getHeight();
			byte[] grey = new byte[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					grey[y * w + x] = code.get(x, y) ? 0 : (byte) 255;
			((QRCodeReaderView) scanner.findViewById(R.id.qrdecoderview)).onPreviewFrame(grey, w, h);
		} catch (com.google.zxing.WriterException e) {
			// The checked WriterException is wrapped, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}
}
