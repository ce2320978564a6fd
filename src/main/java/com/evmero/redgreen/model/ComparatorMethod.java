/*
 * Supplies static comparators for sorting CleanAppDB, SaveBatteryModel and PushNotificationData
 * lists. The two package comparators turn each package name into an app label through a
 * PackageManager held in a static field. packageAscMethod and packageDescMethod set that field
 * from their Context before sorting, so the label comparators need one of those methods to have
 * run first. The other comparators compare stored strings case-insensitively, and each descending
 * variant swaps the operands of its ascending one.
 */
package com.evmero.redgreen.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComparatorMethod {
	/**
	 * Shared by both label comparators; every call of either sort helper overwrites it with the
	 * given Context's manager.
	 */
	private static PackageManager _packageManager;

	public static void packageAscMethod(Context _context, List<CleanAppDB> list) {
		_packageManager = _context.getPackageManager();
		// Sorts the list in place; Collections.sort is stable, so entries with equal labels keep
		// their original relative order.
		Collections.sort(list, packageAscComparator);
	}

	public static void packageDescMethod(Context _context, List<CleanAppDB> list) {
		_packageManager = _context.getPackageManager();
		Collections.sort(list, packageDescComparator);
	}

	public static Comparator<CleanAppDB> packageAscComparator = new Comparator<CleanAppDB>() {
		public int compare(CleanAppDB ph1, CleanAppDB ph2) {
			// If a lookup fails the label stays empty, so an unknown package sorts before every
			// named app here and after them in the descending comparator.
			String str1 = "";
			String str2 = "";
			try {
				ApplicationInfo info = _packageManager.getApplicationInfo(ph1.getPackageName(),
						PackageManager.GET_META_DATA);
				str1 = _packageManager.getApplicationLabel(info).toString();
			} catch (PackageManager.NameNotFoundException e) {

				// A missing package is only logged, and the comparison goes on with the empty
				// label.
				e.printStackTrace();
			}
			try {
				ApplicationInfo info = _packageManager.getApplicationInfo(ph2.getPackageName(), PackageManager.GET_META_DATA);
				str2 = _packageManager.getApplicationLabel(info).toString();
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
			// Example: labels "camera" and "Browser" give a positive result, so Browser is placed
			// first regardless of case.
			return str1.compareToIgnoreCase(str2);

		}
	};
	public static Comparator<CleanAppDB> packageDescComparator = new Comparator<CleanAppDB>() {
		public int compare(CleanAppDB ph1, CleanAppDB ph2) {
			String str1 = "";
			String str2 = "";
			try {
				ApplicationInfo info = _packageManager.getApplicationInfo(ph1.getPackageName(),
						PackageManager.GET_META_DATA);
				str1 = _packageManager.getApplicationLabel(info).toString();
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
			try {
				ApplicationInfo info = _packageManager.getApplicationInfo(ph2.getPackageName(), PackageManager.GET_META_DATA);
				str2 = _packageManager.getApplicationLabel(info).toString();
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
			// Operands are swapped relative to the ascending comparator, so "camera" now sorts
			// before "Browser".
			return str2.compareToIgnoreCase(str1);

		}
	};

	/**
	 * Compares dateTime strings as text, which matches chronology only when every value has one
	 * fixed-width format; for instance "9" sorts after "10". A null dateTime on either side throws
	 * NullPointerException.
	 */
	public static  Comparator<CleanAppDB> lastUsedAscComparator = new Comparator<CleanAppDB>() {
		@Override
		public int compare(CleanAppDB lhs, CleanAppDB rhs) {
			return lhs.getDateTime().compareToIgnoreCase(rhs.getDateTime());
		}
	};

	/**
	 * Swaps the operands of lastUsedAscComparator, so the larger dateTime string comes first.
	 */
	public static  Comparator<CleanAppDB> lastUsedDescComparator = new Comparator<CleanAppDB>() {
		@Override
		public int compare(CleanAppDB lhs, CleanAppDB rhs) {
			return rhs.getDateTime().compareToIgnoreCase(lhs.getDateTime());
		}
	};



	/**
	 * Orders by appTitle ignoring case; a null title on either side throws NullPointerException.
	 */
	public static Comparator<SaveBatteryModel> saveBatteryAscComparator = new Comparator<SaveBatteryModel>() {
		@Override
		public int compare(SaveBatteryModel lhs, SaveBatteryModel rhs) {
			return lhs.getAppTitle().compareToIgnoreCase(rhs.getAppTitle());
		}
	};

	/**
	 * Reverse of saveBatteryAscComparator, so titles run from Z to A.
	 */
	public static Comparator<SaveBatteryModel> saveBatteryDescComparator = new Comparator<SaveBatteryModel>() {
		@Override
		public int compare(SaveBatteryModel lhs, SaveBatteryModel rhs) {
			return rhs.getAppTitle().compareToIgnoreCase(lhs.getAppTitle());
		}
	};

	/**
	 * Puts the larger timestamp string first, which matches time order only when the strings sort
	 * by text the same way they do by time, such as zero-padded values of equal length.
	 */
	public static Comparator<PushNotificationData> dateDescComparator = new Comparator<PushNotificationData>() {
		@Override
		public int compare(PushNotificationData p1, PushNotificationData p2) {
			return p2.getTimestamp().compareToIgnoreCase(p1.getTimestamp());
		}
	};
}
