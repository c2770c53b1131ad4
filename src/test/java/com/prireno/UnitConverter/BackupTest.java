/*
 * Exercises ActivityBackup from the main screen's menu. The tests make a backup, change the
 * database, then restore it and check that the rows come back; they also check a copy that fails.
 * setUp starts each test from a fresh database holding the Length and Temperature fixtures, with
 * ActivityMain set up. Restore starts disabled and is enabled when ActivityBackup is opened again
 * after a backup.
 */
package com.prireno.UnitConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private ActivityController<ActivityMain> main;

	@Before public void setUp() throws Exception {
		Fixtures.freshApp();
		Fixtures.storeLengthAndTemperature();
		main = Robolectric.buildActivity(ActivityMain.class).setup();
	}

	/** Opens ActivityBackup from the main screen's menu, as a user would. */
	private ActivityBackup openBackup() {
		// The menu click only records the started intent; ActivityBackup is then built from that
		// intent.
		shadowOf(main.get()).clickMenuItem(R.id.menu_backup);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityBackup.class, intent).setup().get();
	}

	private static String result(ActivityBackup backup) {
		return ((TextView) backup.findViewById(R.id.textCopyResult)).getText().toString();
	}

	@Test public void restoresTheDataAsItWasAtBackup() {
		ActivityBackup backup = openBackup();
		// Restore is disabled before any backup has been made.
		assertFalse(backup.findViewById(R.id.buttonRestore).isEnabled());
		backup.findViewById(R.id.buttonBackup).performClick();
		assertEquals("Backup done", result(backup));

		// Deleting Temperature (3) and hiding Foot (103) leaves one visible category, so the later
		// counts prove that the restore undid both.
		AppBase.database.deleteCategory(3);
		AppBase.database.setUnitVisible(103, false);
		assertEquals(1, AppBase.loadCategories().count());

		// A second ActivityBackup is opened so that the Restore button is checked as a newly
		// opened screen sets it.
		backup = openBackup();
		assertTrue(backup.findViewById(R.id.buttonRestore).isEnabled());
		backup.findViewById(R.id.buttonRestore).performClick();
		assertEquals("Restore done", result(backup));

		assertEquals(2, AppBase.loadCategories().count());
		assertEquals(2, AppBase.loadUnits(3).getSize());
		assertTrue(AppBase.loadUnits(1).getUnit(1).visible);
		// Pause then resume runs ActivityMain's refresh, rebuilding its static adapters from the
		// restored rows.
		main.pause().resume();
		assertEquals(2, ActivityMain.categoryAdapter.getCount());
		assertEquals(2, ActivityMain.leftUnitAdapter.getCount());
	}

	@Test public void aFailedCopyShowsTheFailText() {
		// a folder where the backup file should go cannot be copied over
		assertTrue(new File(AppBase.database.storageDirectory, "units.db/x").mkdirs());
		ActivityBackup backup = openBackup();
		backup.findViewById(R.id.buttonBackup).performClick();
		assertEquals("Backup failed", result(backup));
		assertEquals(2, AppBase.loadCategories().count()); // the database is open again
	}
}
