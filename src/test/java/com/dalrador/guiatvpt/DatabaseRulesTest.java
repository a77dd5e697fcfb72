/*
 * Checks the database rules behind favourites and daily schedules. These are: that creating,
 * upgrading and recreating the schema keep the favourites and their order; that enabling,
 * disabling and moving favourites renumber ordem without gaps; and that a day's programme list
 * includes a programme carried over midnight. Each test starts from reset, so the helper and
 * singletons open a new database. favs and names render the favourite cursor as text, p stores a
 * programme from formatted times, and day renders one day's list with each programme's extra
 * seconds.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.FORMAT;
import static com.dalrador.guiatvpt.AppTestSupport.addProgramme;
import static com.dalrador.guiatvpt.AppTestSupport.context;
import static com.dalrador.guiatvpt.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.objects.ProgramTV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 17: schema create / upgrade, favourite order and a day's programmes. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
	}

	/** Favourites as "SIGLA=ordem" in their order. */
	private static String favs() {
		StringBuilder s = new StringBuilder();
		// The cursor is read in its own order, so a wrong ordem shows up both as a wrong number
		// and as a wrong sequence.
		Cursor c = Database.getChannelsFavorited();
		while (c.moveToNext())
			s.append(c.getString(c.getColumnIndex("sigla"))).append('=').append(c.getInt(c.getColumnIndex("ordem"))).append(' ');
		c.close();
		return s.toString().trim();
	}

	private static String names() {
		// Strips the =ordem parts, leaving only the sequence of siglas.
		return favs().replaceAll("=\\d+", "");
	}

	private static void p(String sigla, String begin, String end, String titulo) throws Exception {
		addProgramme(sigla, FORMAT.parse(begin), FORMAT.parse(end), titulo);
	}

	private static String day(String sigla, String day) throws Exception {
		StringBuilder s = new StringBuilder();
		// Noon stands for the whole day. The extra field of each returned programme holds its
		// seconds outside that day.
		ArrayList<ProgramTV> list = Database.getProgramationInDate(sigla, FORMAT.parse(day + " 12:00:00"));
		for (ProgramTV p : list)
			s.append(p.titulo).append('+').append(p.extra).append(' ');
		return s.toString().trim();
	}

	@Test
	public void upgradeAndRecreateKeepTheFavouritesInTheirOrder() throws Exception {
		DataDbHelper helper = DataDbHelper.getInstance(context());
		SQLiteDatabase db = helper.getWritableDatabase();
		// A new helper creates all three tables.
		assertEquals(3, count(db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('canal','programacao','categoria')", null)));
		AppTestSupport.loadChannels();
		int channels = AllChannels.getChannels().size();

		// SIC is moved from position 3 to 0 before the upgrade, so the assertion can show that the
		// order survives it.
		Database.ChangeFavoriteOrder("SIC", 3, 0);
		addProgramme("RTP1", AppTestSupport.minutes(0), AppTestSupport.minutes(30), "Telejornal");
		// A non-default updatedDate lets the test see that the upgrade resets it to the epoch
		// value and sets forceUpdate in PrefsFile.
		UpdateManager.updatedDate = "2024-01-01 00:00:00";
		// Upgrading from version 4 keeps every channel and the favourite order, but empties
		// programacao.
		helper.onUpgrade(db, 4, DataDbHelper.DATABASE_VERSION);
		assertEquals("SIC RTP1 RTP2 TVI", names());
		assertEquals(channels, Database.GetAllChannelInDBCount());
		assertEquals(0, count(Database.getData("programacao")));
		assertEquals("1970-01-01 00:00:00", UpdateManager.updatedDate);
		assertTrue(context().getSharedPreferences("PrefsFile", 0).getBoolean("forceUpdate", false));

		addProgramme("RTP1", AppTestSupport.minutes(0), AppTestSupport.minutes(30), "Telejornal");
		// recreateDB must have the same effect as the upgrade.
		Database.recreateDB();
		assertEquals("SIC RTP1 RTP2 TVI", names());
		assertEquals(channels, Database.GetAllChannelInDBCount());
		assertEquals(0, count(Database.getData("programacao")));
	}

	/**
	 * The order is the list position (OrdenarActivity passes list indexes to ChangeFavoriteOrder),
	 * so favourites rebuilt from none must be numbered from 0, as the comments of onUpgrade and
	 * recreateDB say. MAX(ordem) of no favourites is NULL, which must not be read as 0.
	 */
	@Test
	public void favouritesRebuiltFromNoneAreNumberedFromZero() throws Exception {
		AppTestSupport.loadChannels();
		DataDbHelper helper = DataDbHelper.getInstance(context());
		// Running the upgrade right after loading, and then recreating, must number the four
		// default favourites 0 to 3 each time.
		helper.onUpgrade(helper.getWritableDatabase(), 4, DataDbHelper.DATABASE_VERSION);
		assertEquals("RTP1=0 RTP2=1 TVI=2 SIC=3", favs());
		Database.recreateDB();
		assertEquals("RTP1=0 RTP2=1 TVI=2 SIC=3", favs());
	}

	@Test
	public void enableAppendsDisableClosesTheGapAndChangeMovesBothWays() throws Exception {
		AppTestSupport.loadChannels();
		assertEquals("RTP1=0 RTP2=1 TVI=2 SIC=3", favs());

		// Enabling RTP3 appends it after the highest ordem, 3, so it gets 4.
		assertTrue(Database.ToogleChannelAsFavorite("RTP3", true, null));
		assertEquals("RTP1=0 RTP2=1 TVI=2 SIC=3 RTP3=4", favs());

		// Disabling RTP2 at 1 moves TVI, SIC and RTP3 down by one, and RTP2 itself gets
		// orderMaxValue.
		Database.ToogleChannelAsFavorite("RTP2", false, null);
		assertEquals("RTP1=0 TVI=1 SIC=2 RTP3=3", favs());
		Cursor c = Database.getChannelCursor("RTP2");
		c.moveToFirst();
		assertEquals(AllChannels.orderMaxValue, c.getInt(c.getColumnIndex("ordem")));
		c.close();

		// Moving RTP3 from 3 to 0 shifts the rows between them up by one. Moving it back from 0 to
		// 2 shifts RTP1 and TVI down by one, and a move to the same place changes nothing.
		Database.ChangeFavoriteOrder("RTP3", 3, 0);
		assertEquals("RTP3=0 RTP1=1 TVI=2 SIC=3", favs());
		Database.ChangeFavoriteOrder("RTP3", 0, 2);
		assertEquals("RTP1=0 TVI=1 RTP3=2 SIC=3", favs());
		Database.ChangeFavoriteOrder("TVI", 1, 1);
		assertEquals("RTP1=0 TVI=1 RTP3=2 SIC=3", favs());
	}

	@Test
	public void aDayListsTheCarriedOverProgrammeFirstAndCountsTheSecondsOutsideTheDay() throws Exception {
		AppTestSupport.loadChannels();
		p("RTP1", "2024-05-14 20:00:00", "2024-05-14 23:30:00", "Ontem");
		p("RTP1", "2024-05-14 23:30:00", "2024-05-15 00:45:00", "Noite");
		p("RTP1", "2024-05-15 00:45:00", "2024-05-15 23:00:00", "Dia");
		p("RTP1", "2024-05-15 23:00:00", "2024-05-16 01:00:00", "Filme");
		p("RTP1", "2024-05-16 01:00:00", "2024-05-16 03:00:00", "Madrugada");
		// Noite runs 23:30 to 00:45, which is 1800 s before midnight. Filme runs 23:00 to 01:00,
		// which is 3600 s after it, and Dia lies inside the day. Ontem ends before the day and is
		// left out. On the next day Filme comes first with its 3600 s outside, then Madrugada.
		assertEquals("Noite+1800 Dia+0 Filme+3600", day("RTP1", "2024-05-15"));
		assertEquals("Filme+3600 Madrugada+0", day("RTP1", "2024-05-16"));

		// A programme that ends at midnight is dropped when the next one starts at 00:00.
		p("RTP2", "2024-05-15 22:00:00", "2024-05-16 00:00:00", "Fecho");
		p("RTP2", "2024-05-16 00:00:00", "2024-05-16 01:00:00", "Abertura");
		assertEquals("Abertura+0", day("RTP2", "2024-05-16"));
	}
}
