/*
 * Decides whether scan-and-win should show for the current mall by reading local tables through
 * DbHelper. isScanAndWinEnabled needs the global scan_win setting to be "true", then walks
 * ScanAndWin rows looking for one linked to AppData.mallId in ScanAndWinforMall whose StartDate to
 * EndDate window contains the current time. Query helpers log any error and return null, which
 * callers treat like an empty result.
 */
package com.torromex.helper;

import android.content.Context;
import android.database.Cursor;

import com.torromex.db.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanAndWin {
	/**
	 * Stops at the first qualifying row; each cursor opened here is closed on every path,
	 * including the early break.
	 */
	public static boolean isScanAndWinEnabled(Context context) {
		DbHelper dbHelper = DbHelper.getInstance(context);
		boolean isView = false;
		Cursor cursorMain = getCursurScanWin(dbHelper);
		if (scanAndWinSettings(dbHelper) && cursorMain != null
				&& cursorMain.getCount() > 0) {
			// loop Main data
			cursorMain.moveToFirst();
			for (int i = 0; i < cursorMain.getCount(); i++) {
				Cursor cursorMall = getCursurScanWinMall(dbHelper,
						cursorMain.getString(cursorMain
								.getColumnIndex("scan_and_win_id")));
				if (cursorMall != null && cursorMall.getCount() > 0) {
					// only its row count is needed
					cursorMall.close();

					// compareDate(now, start) is 1 when now is at or after StartDate, and
					// compareDate(now, end) is -1 when now is before EndDate. Example: a window
					// from 09:00 to 18:00 with now at 12:00 gives 1 and -1, so the feature shows;
					// an unparseable stored date gives -99 and the row is skipped.
					int dateCompareStartResult = AppData.compareDate(
							getCurrentDateTime(), cursorMain.getString(cursorMain
									.getColumnIndex("StartDate")));
					int dateCompareEndResult = AppData.compareDate(
							getCurrentDateTime(), cursorMain.getString(cursorMain
									.getColumnIndex("EndDate")));
					if(dateCompareStartResult==1&&dateCompareEndResult==-1)
					{
						isView=true;
						break;
					}
					else if(dateCompareStartResult==1&&dateCompareEndResult==0)
					{
						isView=true;
						break;
					}
				} else if (cursorMall != null) {
					cursorMall.close();
				}
				cursorMain.moveToNext();
			}
		}
		if (cursorMain != null) {
			cursorMain.close();
		}
		return isView;
	}

	/**
	 * Reads only the first Settins row; scan_win must equal "true" exactly, case-sensitive, and
	 * anything else, including an error, gives false.
	 */
	private static boolean scanAndWinSettings(DbHelper dbHelper) {
		boolean isGlobalScan = false;

		try {
			Cursor cursor = getCursurScanWinSettings(dbHelper);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				if (cursor.getString(cursor.getColumnIndex("scan_win")) != null
						&& !cursor.getString(cursor.getColumnIndex("scan_win"))
								.equals("")
						&& cursor.getString(cursor.getColumnIndex("scan_win"))
								.equals("true")) {
					isGlobalScan = true;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isGlobalScan;
	}

	private static Cursor getCursurScanWinSettings(DbHelper dbHelper) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.MyDB().rawQuery(
					"select scan_win from Settins", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	
	
	/**
	 * Uses the same dd/MM/yyyy HH:mm:ss pattern that compareDate parses.
	 */
	private static String getCurrentDateTime()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = new Date();
		return sdf.format(date);
	}
	/**
	 * scanId and AppData.mallId are inserted directly into the SQL as numeric literals, so both
	 * must be numeric text for a row to match.
	 */
	private static Cursor getCursurScanWinMall(DbHelper dbHelper,
			String scanId) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.MyDB().rawQuery(
					"select mall from ScanAndWinforMall where scanId = " + scanId + " and mall = " + AppData.mallId,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	private static Cursor getCursurScanWin(DbHelper dbHelper) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.MyDB().rawQuery(
					"select scan_and_win_id,StartDate,EndDate from ScanAndWin", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}
}
