package com.torromex.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torromex.db.DbHelper;
import com.torromex.mobile.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * The member card dialog: member name, card number and the number as a CODE_39 barcode turned
 * 90 degrees. Name and number come from the first UserDetails row, read in the constructor; with
 * no row they are "No Name" and "xxxxxxx". A tap on the card closes it.
 */
public class CardDetails {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	private String name, cardNumber;

	public CardDetails(Context context) {
		Cursor cursor = null;
		try {
			cursor = DbHelper.getInstance(context).MyDB().rawQuery("select user_id,for_name,sur_name from UserDetails", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null && cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("for_name")) + " " + cursor.getString(cursor.getColumnIndex("sur_name"));
			cardNumber = cursor.getString(cursor.getColumnIndex("user_id"));
		} else {
			name = "No Name";
			cardNumber = "xxxxxxx";
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public void showDialoag(Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.inflate_dialoag);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		((TextView) dialog.findViewById(R.id.textViewName)).setText(name);
		((TextView) dialog.findViewById(R.id.textViewCardName)).setText(cardNumber);

		Bitmap bitmap = null;
		try {
			bitmap = encodeAsBitmap(cardNumber, BarcodeFormat.CODE_39, 610, 150);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// The encoder gives null for text CODE_39 cannot hold; the image view then keeps its
		// layout default.
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			((ImageView) dialog.findViewById(R.id.reMyCaredIV)).setImageBitmap(bitmap);
		}

		RelativeLayout relativeLayoutmain = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutmain);
		relativeLayoutmain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Returns null when contents is null or the format rejects the text.
	 */
	private Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
		if (contents == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contents);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		BitMatrix result;
		try {
			result = new MultiFormatWriter().encode(contents, format, img_width, img_height, hints);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String guessAppropriateEncoding(CharSequence contents) {
		// UTF-8 only when a character lies outside Latin-1
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}
}
