/*
 * Drives each /crate subcommand through console actions on the one shared server, then checks the
 * chat lines printed and the YAML files written under plugins/Crates. Most tests build a crate
 * with the inherited crate helper, and the op named there stays the acting player, so later run
 * calls act for that op until "join" or "as" switches players. Each crate and player name carries
 * a per-test number, so tests on the shared server don't see each other's keys or files.
 */
package de.obtevex.crates;

import static de.obtevex.Main.Main.prefix;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The /crate subcommands. */
class CrateCommandTest extends ConsoleTest {

	@Test
	void crateAloneOrAnUnknownSubcommandShowsTheHelp() {
		// The bracketed name at the start of each output line is the player who received it.
		String help = run("join Hel op", "/crate");
		assertTrue(help.contains("[Hel] §8§m|§r §8/§ecrate erstellen <Crate>§8 | §7Erstelle eine Crate."));
		// An unknown subcommand also prints the help, but in the §3/§b colours rather than §e/§7,
		// so the two forms are checked separately.
		assertTrue(run("/crate quatsch").contains("[Hel] §8§m|§r §8/§3crate erstellen <Crate>§8 | §bErstelle eine Crate."));
	}

	@Test
	void erstellenCreatesTheCrateFileAndRefusesMistakes() {
		// erstellen stores the held item as CrateType, so a skull is held before the command.
		run("join Eva op", "hold SKULL_ITEM");
		assertTrue(run("/crate erstellen Neu2").contains("[Eva] " + prefix + "Die Crate §8'§eNeu2§8' §7wurde erstellt."));
		FileConfiguration cfg = file("crates/Neu2 Crate");
		assertEquals("§7Neu2 Crate", cfg.getString("Name"));
		assertEquals(Material.SKULL_ITEM, cfg.getItemStack("CrateType").getType());
		// Items.64 being air with a Chance.64 entry shows the new file is filled with empty slots
		// well past those any item was placed in.
		assertEquals(Material.AIR, cfg.getItemStack("Items.64").getType());
		assertTrue(cfg.contains("Chance.64"));

		assertTrue(run("/crate erstellen Neu2").contains(prefix + "Diese Crate gibt es bereits."));
		assertTrue(run("/crate erstellen").contains(prefix + "Bitte nutze §8/§7crate erstellen <Crate>"));
		// Holding air is refused before any file is written, which the next assertion confirms.
		assertTrue(run("hold AIR", "/crate erstellen Luft2").contains(prefix + "Du kannst Luft nicht benutzen."));
		assertFalse(new File("plugins/Crates/crates/Luft2 Crate").exists());
	}

	@Test
	void loeschenDeletesTheCrate() {
		crate("Lou", "Weg3");
		assertTrue(run("/crate löschen Weg3").contains(prefix + "Die Crate §8'§eWeg3§8'§7 wurde gelöscht."));
		assertFalse(new File("plugins/Crates/crates/Weg3 Crate").exists());
		// A second delete finds no file and reports the crate as missing.
		assertTrue(run("/crate löschen Weg3").contains(prefix + "Diese Crate existiert nicht."));
	}

	@Test
	void listShowsOneItemPerCrateAndCancelsClicks() {
		crate("Lia", "Liste4", "DIAMOND §bListe4");
		run("/crate list");
		assertEquals("§8| Kisten", title("Lia"));
		int filled = 0;
		for (int i = 0; i < 45; i++) if (slot("Lia", i) != null) filled++;
		// Other tests add crates to the same folder, so the expected count is taken from the
		// folder at this moment rather than a fixed number.
		assertEquals(new File("plugins/Crates/crates").list().length, filled);
		ItemStack first = slot("Lia", 0);
		// The click is cancelled: slot 0 keeps its item and the empty hand stays empty.
		run("click 0");
		assertEquals(first, slot("Lia", 0));
		assertEquals(Material.AIR, player("Lia").getItemInHand().getType());
	}

	@Test
	void giveHandsOutKeysToSelfAndOthers() {
		crate("Gil", "Gabe5", "DIAMOND §bGabe5");
		run("join Ben5");
		assertTrue(run("as Gil", "/crate give Gabe5 Gil 2").contains("[Gil] " + prefix + "Du hast §c2§7x §eGabe5 Crate §7erhalten."));
		assertEquals(2, count("Gil", "§eGabe5 Crate"));
		String out = run("/crate give Gabe5 Ben5 3");
		assertTrue(out.contains("[Gil] " + prefix + "Du hast§7 §c3§7x §eGabe5 Crate §7an §cBen5 §7gegeben."));
		assertTrue(out.contains("[Ben5] " + prefix + "Du hast §c3§7x §eGabe5 Crate §7erhalten."));
		assertEquals(3, count("Ben5", "§eGabe5 Crate"));
		// A non-numeric amount still prints a success line with 0, and Ben5's key count stays at
		// 3.
		assertTrue(run("/crate give Gabe5 Ben5 viele").contains("[Ben5] " + prefix + "Du hast §c0§7x"));
		assertEquals(3, count("Ben5", "§eGabe5 Crate"));
		assertTrue(run("/crate give Fehlt5 Ben5 1").contains(prefix + "Diese Crate existiert nicht."));
		// An offline target is reported only to the sender.
		assertTrue(run("/crate give Gabe5 Weg5 1").contains("[Gil] " + prefix + "Dieser Spieler ist nicht online."));
	}

	@Test
	void giveStarHandsOutEveryCrate() {
		crate("Sta", "Stern5", "DIAMOND §bStern5");
		run("join Sue5", "as Sta");
		// The star hands out one key of every crate on the server, so only this test's key is
		// counted.
		assertTrue(run("/crate give * Sue5 1").contains("[Sue5] " + prefix + "Du hast jede Crate §c1§7x erhalten."));
		assertEquals(1, count("Sue5", "§eStern5 Crate"));
	}

	@Test
	void closingTheEditViewSavesAllItsSlots() {
		crate("Edi", "Bau6", "DIAMOND §bBau6");
		run("/crate edit Bau6");
		assertEquals("§8Bau6 | bearbeiten", title("Edi"));
		// Clicking slot 0 with an empty hand picks up its diamond, which is why the hand holds a
		// diamond at the end and the saved slot 0 is air.
		run("hold EMERALD 2 §aNeu6", "click 53", "hold AIR", "click 0");
		// Changes are written only on close, and both changed slots are then read back from the
		// file.
		assertTrue(run("close").contains(prefix + "§7Der Inhalt wurde gespeichert."));
		FileConfiguration cfg = file("crates/Bau6 Crate");
		assertEquals("§aNeu6", cfg.getItemStack("Items.53").getItemMeta().getDisplayName());
		assertEquals(2, cfg.getItemStack("Items.53").getAmount());
		assertEquals(Material.AIR, cfg.getItemStack("Items.0").getType());
		assertEquals(Material.DIAMOND, player("Edi").getItemInHand().getType());
	}

	@Test
	void chanceIsSetFromTheChatAndMustBeANumber() {
		crate("Cha", "Glueck7", "DIAMOND §bGlueck7", "GOLD_INGOT §6Glueck7");
		run("/crate chance Glueck7");
		assertEquals("§8Glueck7 | Prozente", title("Cha"));
		// The click closes the percent view and waits for the chance in chat, so the open title
		// falls back to the player's own inventory.
		assertTrue(run("click 1").contains(prefix + "§7Bitte schreibe die Prozentchance in den Chat."));
		assertEquals("container.inventory", title("Cha"));
		String out = run("chat 12.5");
		assertTrue(out.contains(prefix + "§7Die Chance wurde auf §e12.5% §7gesetzt."));
		// The chance line is taken by the plugin and never appears as Cha's public chat.
		assertFalse(out.contains("<Cha>"));
		// Chance.1 belongs to the gold ingot in slot 1, and the decimal is kept.
		assertEquals(12.5, file("crates/Glueck7 Crate").getDouble("Chance.1"));
		run("/crate chance Glueck7", "click 1");
		assertTrue(run("chat viel").contains(prefix + "§7Bitte gebe eine Zahl an! (Format: 1.0)"));
		assertEquals(12.5, file("crates/Glueck7 Crate").getDouble("Chance.1"));
		// After a refused number the chat is no longer captured, so the next line is ordinary
		// public chat again.
		assertTrue(run("chat danach").contains("<Cha> danach"));
	}

	@Test
	void addcmdRunsTheBoundCommandInsteadOfGivingTheItem() {
		crate("Cmd", "Lohn8", "PAPER §fGutschein8");
		crate("Cmd", "Extra8", "DIAMOND §bExtra8");
		// The & in the item name becomes §, while %player% stays as written until the command
		// runs.
		assertTrue(run("/crate addcmd &fGutschein8 /crate give Extra8 %player% 1")
				.contains(prefix + "Der Befehl §8'§e/crate give Extra8 %player% 1§8'§7 wurde erfolgreich an den Itemnamen §8'§e§fGutschein8§8'§7 gebunden."));
		// The voucher is the only item, so it is always the win. Its bound command then gives an
		// Extra8 key instead of the paper. 140 ticks outlast the spin, which makes five shifts at
		// each pause from 1 to 6 ticks, about 105 ticks.
		run("/crate give Lohn8 Cmd 1", "right", "click 10", "wait 140");
		assertEquals(0, count("Cmd", "§fGutschein8"));
		assertEquals(1, count("Cmd", "§eExtra8 Crate"));
		assertTrue(run("/crate addcmd").contains(prefix + "Bitte nutze §8/§7crate addcmd"));
	}

	@Test
	void addbcAnnouncesTheWinToEveryoneWhoWantsMessages() {
		crate("Bea", "Ruf9", "NETHER_STAR §dStern9");
		assertTrue(run("/crate addbc &dStern9").contains("Der Name §8'§e§dStern9§8'§7 wurde erfolgreich zur 'Broadcast-Liste' hinzugefügt."));
		// Max9 joins last and is therefore the acting player. Its settings click on slot 6 turns
		// off win broadcasts for Max9 only, and "as Bea" then switches back.
		run("join Zoe9", "join Max9", "/einstellungen", "click 6", "close", "as Bea");
		String out = run("/crate give Ruf9 Bea 1", "right", "click 10", "wait 140");
		String news = prefix + "§cBea§7 hat §dStern9§7 aus der §eRuf9 Crate §7gezogen";
		assertTrue(out.contains("[Zoe9] " + news));
		assertFalse(out.contains("[Max9] " + news));
	}

	@Test
	void setnameMapsTheKeyNameBackToTheCrate() {
		// The key is given before setname, while no Cratenamen entry maps its name, so the
		// right-click opens nothing.
		run("join Sina op", "hold SKULL_ITEM", "/crate erstellen Name10", "hold AIR", "/crate edit Name10", "hold DIAMOND", "click 0", "close",
				"/crate give Name10 Sina 1", "right");
		assertEquals("container.inventory", title("Sina"));
		String out = run("/crate setname Name10 &aSchatz Crate");
		assertTrue(out.contains(prefix + "Der Name der Crate §8'§eName10§8'§7 wurde auf §8'§e§aSchatz Crate§8' §7gesetzt."));
		// setname writes the reverse mapping from key name to crate name, which the open path
		// looks up.
		assertEquals("Name10", file("Cratenamen").getString("Names.§aSchatz Crate"));
		assertEquals("§aSchatz Crate", file("crates/Name10 Crate").getString("Name"));
		// A key given after setname carries the new name and opens the confirmation menu.
		run("hold AIR", "/crate give Name10 Sina 1", "right");
		assertEquals("§8Crate Bestätigung", title("Sina"));
		assertTrue(run("/crate setname Fehlt10 Name").contains(prefix + "Diese Crate existiert nicht."));
	}

	@Test
	void setitemTakesTheItemInHandAsKey() {
		crate("Ita", "Ding11");
		assertTrue(run("hold TRIPWIRE_HOOK", "/crate setitem Ding11").contains(prefix + "Du hast das Item geändert"));
		assertEquals(Material.TRIPWIRE_HOOK, file("crates/Ding11 Crate").getItemStack("CrateType").getType());
		// Air is refused and the stored key type stays a tripwire hook.
		assertTrue(run("hold AIR", "/crate setitem Ding11").contains(prefix + "Du kannst Luft nicht als Item verwenden."));
		assertEquals(Material.TRIPWIRE_HOOK, file("crates/Ding11 Crate").getItemStack("CrateType").getType());
	}

	@Test
	void infoShowsThePluginInformation() {
		assertTrue(run("join Ina op", "/crate info").contains("[Ina] " + prefix + "§7Developer§8: "));
	}

	@Test
	void anAndAusSwitchAllCratesAndAreAnnounced() {
		crate("Aus", "Schalter13", "DIAMOND §bSchalter13");
		run("join Anu13", "as Aus", "/crate give Schalter13 Aus 1");
		// The finally block turns crates back on even if an assertion fails, because the switch is
		// shared with every later test on this server.
		try {
			String off = run("/crate aus");
			assertTrue(off.contains("[Anu13] " + prefix + "Crates wurden §cdeaktiviert§7!"));
			String refused = prefix + "§cCrates sind momentan §c§lDEAKTIVIERT§c.";
			// Both right-click and left-click are refused and no view opens.
			assertTrue(run("right").contains(refused));
			assertTrue(run("left").contains(refused));
			assertEquals("container.inventory", title("Aus"));
		} finally {
			assertTrue(run("/crate an").contains("[Anu13] " + prefix + "Crates wurden §eaktiviert§7!"));
		}
		run("right");
		assertEquals("§8Crate Bestätigung", title("Aus"));
	}

	@Test
	void giveallGivesEveryOnlinePlayerKeys() {
		crate("All", "Jeder14", "DIAMOND §bJeder14");
		run("join Tim14");
		// giveall also includes the sender, as the count for All shows.
		assertTrue(run("as All", "/crate giveall Jeder14 2").contains("[Tim14] " + prefix + "Alle haben §c2§7x §eJeder14 Crate §7erhalten."));
		assertEquals(2, count("Tim14", "§eJeder14 Crate"));
		assertEquals(2, count("All", "§eJeder14 Crate"));
		assertTrue(run("/crate giveall Fehlt14 1").contains(prefix + "Diese Crate existiert nicht."));
	}

	@Test
	void glowMakesTheItemInHandGlow() {
		String out = run("join Glo op", "hold DIAMOND 1 §bHell15", "/crate glow");
		assertTrue(out.contains(prefix + "Dein Item leuchtet nun."));
		// show prints the held item, and the "(glow)" marker reflects the hidden enchantment.
		assertTrue(run("show").contains("[show] hand DIAMOND x1 §bHell15 (glow)"));
		assertTrue(run("hold AIR", "/crate glow").contains(prefix + "In deiner Hand ist kein Item."));
	}

	@Test
	void importResetsSlots36To63OfEveryCrate() {
		crate("Imp", "Alt16", "DIAMOND §bAlt16");
		// Slot 40 gets an item so that the reset after import can be seen.
		run("/crate edit Alt16", "hold GOLD_INGOT", "click 40", "close");
		assertEquals(Material.GOLD_INGOT, file("crates/Alt16 Crate").getItemStack("Items.40").getType());
		assertTrue(run("/crate import").contains(prefix + "Crates wurden importiert!"));
		FileConfiguration cfg = file("crates/Alt16 Crate");
		assertEquals(Material.AIR, cfg.getItemStack("Items.40").getType());
		// The reset slot is back to air with chance 1, while slot 0 outside the range keeps its
		// diamond.
		assertEquals(1, cfg.getInt("Chance.40"));
		assertEquals(Material.DIAMOND, cfg.getItemStack("Items.0").getType());
	}

	@Test
	void tabCompletesSubcommandsThenCrateNames() {
		crate("Tab", "Tabu17");
		String subcommands = run("tab /crate ");
		assertTrue(subcommands.contains("[tab] erstellen, löschen, list, give,"));
		String names = run("tab /crate give ");
		// The completion line begins with "[tab] ", six characters, which substring(6) strips
		// before the names are split.
		assertTrue(Arrays.asList(names.trim().substring(6).split(", ")).contains("Tabu17"));
	}
}
