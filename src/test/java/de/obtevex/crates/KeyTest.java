/*
 * Follows keys through the whole open path, from right-click through the confirmation menu to the
 * spin or instant win, and checks the draw.yml and LiveDrop.yml records that a win writes. It also
 * covers the left-click preview and placed preview stands, whose free test spin names a win but
 * records nothing. The last two tests call API.getRandomWin and LiveDrop.addWin directly, to check
 * the weighted pool and the seven-entry history without any spin.
 */
package de.obtevex.crates;

import static de.obtevex.Main.Main.prefix;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** Keys and the views that they open, and the rules that opening rests on. */
class KeyTest extends ConsoleTest {

	@Test
	void aConfirmedRightClickSpinsAndHandsOutTheWin() {
		crate("Ria", "Spin18", "DIAMOND §bGewinn18");
		// Two keys are given so that one is left after accepting takes one.
		run("/crate give Spin18 Ria 2", "right");
		assertEquals("§8Crate Bestätigung", title("Ria"));
		run("click 10");
		assertEquals("§8Crate", title("Ria"));
		assertEquals(1, count("Ria", "§eSpin18 Crate"));
		// 140 ticks outlast the spin: five shifts at each pause from 1 to 6 ticks make about 105
		// ticks.
		assertTrue(run("wait 140").contains("[Ria] " + prefix + "Du hast §e§bGewinn18§7 aus der §eSpin18 Crate §7gezogen."));
		assertEquals(1, count("Ria", "§bGewinn18"));
		assertEquals("container.inventory", title("Ria"));
		assertEquals(1, file("draw.yml").getInt("items.§bGewinn18"));
		assertEquals("Ria", file("LiveDrop.yml").getString("§eSpin18 Crate.0.winner"));
	}

	@Test
	void openingIsRefusedOnAblehnenWhileASpinRunsAndForAnEmptyCrate() {
		crate("Rex", "Voll18", "GOLD_INGOT §6Gold18");
		run("/crate give Voll18 Rex 2", "right");
		// Slot 15 is a deny button, so the menu closes and no key is taken.
		assertTrue(run("click 15").contains(prefix + "Das Öffnen der Crate wurde abgebrochen."));
		assertEquals("container.inventory", title("Rex"));
		// Three ticks after the first accept, its spin is still running. The second accept is
		// therefore refused before its key is taken, which leaves one key.
		run("right", "click 10", "wait 3", "right");
		assertTrue(run("click 10").contains(prefix + "Bitte warte bevor du die nächste Crate öffnest."));
		assertEquals(1, count("Rex", "§eVoll18 Crate"));
		run("wait 15");
		assertEquals("§8Crate", title("Rex"));

		// A crate with no items builds an empty pool, which is reported before the key is removed.
		crate("Rae", "Leer18");
		run("/crate give Leer18 Rae 1", "right");
		assertTrue(run("click 10").contains(prefix + "Diese Crate ist leer."));
		assertEquals(1, count("Rae", "§eLeer18 Crate"));
	}

	@Test
	void aKeyWhoseItemChangedInTheConfirmationMenuOpensNothing() {
		crate("Cid", "Wechsel18", "DIAMOND §bWechsel18");
		// Swapping the held item while the menu is open makes the accept look up "§7Stein Crate",
		// which Cratenamen does not map.
		run("/crate give Wechsel18 Cid 1", "right", "hold STONE 1 §7Stein Crate");
		assertTrue(run("click 10").contains(prefix + "§cDas Item hat sich geändert!"));
		assertEquals("container.inventory", title("Cid"));
	}

	@Test
	void playersWhoTurnedTheConfirmationOrAnimationOffOpenAtOnce() {
		crate("Sam", "Schnell18", "EMERALD §aSchnell18");
		// Slot 4 in the settings is taken here to skip the confirmation, so the right-click goes
		// straight into the spin.
		run("/crate give Schnell18 Sam 2", "/einstellungen", "click 4", "close", "right");
		assertEquals("§8Crate", title("Sam"));
		// After the spin, slot 2 also turns off the animation, so the next right-click hands out
		// the win at once and removes the last key.
		run("wait 140", "/einstellungen", "click 2", "close");
		assertTrue(run("right").contains("[Sam] " + prefix + "Du hast §e§aSchnell18§7 aus der §eSchnell18 Crate §7gezogen."));
		assertEquals(2, count("Sam", "§aSchnell18"));
		assertEquals(0, count("Sam", "§eSchnell18 Crate"));
	}

	@Test
	void leftClickShowsThePreviewWithTestSpinAndLiveDrop() {
		// AIR in slot 0 leaves the diamond in slot 1, where the chance set below applies and the
		// preview lore is read.
		crate("Pia", "Vor19", "AIR", "DIAMOND §bVor19");
		run("/crate chance Vor19", "click 1", "chat 3", "/crate give Vor19 Pia 1", "left");
		assertEquals("§8Vor19 Crate | Inhalt", title("Pia"));
		assertEquals(Arrays.asList(" ", "§7Chance§8: §7~§e3.0§e%", " ", "§7Dieses Item wurde schon §e§o0x§7 gezogen."),
				slot("Pia", 1).getItemMeta().getLore());

		run("click 0");
		assertEquals("§8Crate", title("Pia"));
		assertTrue(run("wait 140").contains("[Pia] " + prefix + "Der Test-Spin ist auf §e§bVor19§7 gelandet."));
		// The test spin gives no item and writes neither a draw count nor a LiveDrop entry.
		assertEquals(0, count("Pia", "§bVor19"));
		assertFalse(file("draw.yml").contains("items.§bVor19"));
		assertFalse(file("LiveDrop.yml").contains("§eVor19 Crate"));

		// Slot 9 of the preview opens the LiveDrop view, which shows "Nichts" while the crate has
		// no recorded win.
		run("left", "click 9");
		assertEquals("LiveDrop | §eVor19 Crate", title("Pia"));
		assertEquals("§cNichts", slot("Pia", 10).getItemMeta().getDisplayName());
		// Pax turns off both confirmation and animation, so the key opens at once, and the win
		// shows up in the view Pia still has open.
		run("join Pax", "/einstellungen", "click 2", "click 4", "close", "console /crate give Vor19 Pax 1", "right");
		assertEquals("§bVor19", slot("Pia", 10).getItemMeta().getDisplayName());
		assertEquals("§7Der Spieler §ePax§7,", slot("Pia", 10).getItemMeta().getLore().get(1));

		crate("Pia", "Eisen19", "IRON_INGOT");
		// The 5-tick wait lets Pax's cooldown from the previous open expire. The unnamed ingot is
		// counted under its type name, so the preview then shows 1x.
		run("as Pax", "hold AIR", "console /crate give Eisen19 Pax 2", "wait 5", "right", "left");
		assertEquals("§7Dieses Item wurde schon §e§o1x§7 gezogen.", slot("Pax", 1).getItemMeta().getLore().get(3));

		crate("Pia", "Gross19", stones());
		run("/crate give Gross19 Pia 1", "left");
		assertEquals("§8Gross19 Crate | Inhalt", title("Pia"));
		assertEquals("§7Aktuelle Seite§8: §e1", slot("Pia", 49).getItemMeta().getDisplayName());
		// The 45 items exceed the 41 preview places, so the view is paged, and slot 52 holds the
		// 41st item, Stein40.
		assertEquals("§7Stein40", slot("Pia", 52).getItemMeta().getDisplayName());
	}

	/** 45 items, more than the 41 places of a preview. */
	private static String[] stones() {
		String[] stones = new String[45];
		for (int i = 0; i < stones.length; i++) stones[i] = "STONE §7Stein" + i;
		return stones;
	}

	@Test
	void aPreviewStandIsPlacedTurnsOpensAndIsRemoved() throws Exception {
		crate("Ava", "Stand20", "APPLE");
		// Seeds a draw count of 7 directly in the file, so the preview lore can be checked without
		// opening.
		write("draw.yml", "items.APPLE", 7);
		run("/crate give Stand20 Ava 1", "sneak", "right 10 64 -3");
		assertTrue(run("entities").contains("[entities] §eStand20 Crate §7§o<Vorschau> at 10.5 63.6 -2.5 yaw -180.0"));
		// After 5 ticks the stand's yaw has moved from -180 to -170, which shows its turning task
		// is running.
		assertTrue(run("wait 5", "entities").contains("§eStand20 Crate §7§o<Vorschau> at 10.5 63.6 -2.5 yaw -170.0"));

		run("use");
		assertEquals("§8Stand20 Crate | Inhalt", title("Ava"));
		assertEquals("§eKostenloser Test-Spin", slot("Ava", 0).getItemMeta().getDisplayName());
		assertEquals("§7Dieses Item wurde schon §e§o7x§7 gezogen.", slot("Ava", 1).getItemMeta().getLore().get(3));
		run("click 0");
		assertEquals("§8Crate", title("Ava"));
		assertTrue(run("wait 140").contains("Der Test-Spin ist auf §eAPPLE§7 gelandet."));
		assertFalse(run("show").contains("APPLE"));
		// The test spin leaves the seeded count of 7 untouched.
		assertEquals(7, file("draw.yml").getInt("items.APPLE"));

		int tasks = Bukkit.getScheduler().getPendingTasks().size();
		assertTrue(run("hit").contains("[Ava] " + prefix + "Vorschau entfernt!"));
		assertFalse(run("entities").contains("<Vorschau>"));
		run("wait 1");
		// Hitting removes the stand, and one tick later its turning task is gone from the
		// scheduler, so one fewer task is pending.
		assertEquals(tasks - 1, Bukkit.getScheduler().getPendingTasks().size());

		crate("Ava", "Gross20", stones());
		run("/crate give Gross20 Ava 1", "right 11 64 -3", "use");
		assertEquals("§8Gross20 Crate | Inhalt", title("Ava"));
		assertEquals("§7Stein40", slot("Ava", 52).getItemMeta().getDisplayName());
	}

	@Test
	void theSpinViewCannotBeClosedOrEmptiedWhileItRuns() {
		crate("Kai", "Zu21", "DIAMOND §bZu21");
		run("/crate give Zu21 Kai 1", "right", "click 10", "click 13");
		// Clicking the win slot during the spin takes nothing into the hand.
		assertEquals(Material.AIR, player("Kai").getItemInHand().getType());
		run("close", "wait 14");
		// After closing, the own inventory shows for 14 ticks, and on the next tick the spin view
		// is open again.
		assertEquals("container.inventory", title("Kai"));
		run("wait 1");
		assertEquals("§8Crate", title("Kai"));
		run("click 13", "wait 140");
		assertEquals("container.inventory", title("Kai"));
		assertEquals(1, count("Kai", "§bZu21"));
	}

	@Test
	void theWeightedPoolDrawsByRoundedChanceFromSlots0To34() {
		crate("Wim", "Pool", "DIAMOND §bSelten", "GOLD_INGOT §6Oft");
		run("/crate chance Pool", "click 1", "chat 5", "/crate edit Pool", "hold EMERALD 1 §aNie", "click 40", "close");
		FileConfiguration cfg = file("crates/Pool Crate");
		int oft = 0;
		// Gold has 6 of 7 shares, so 7000 draws expect 6000 gold. The standard deviation is about
		// 29, so the margin of 200 is nearly seven of them. The emerald sits in slot 40, beyond
		// the 0 to 34 that the pool reads, and is never drawn.
		for (int i = 0; i < 7000; i++) {
			String name = API.getRandomWin(cfg, player("Wim")).getItemMeta().getDisplayName();
			assertFalse(name.equals("§aNie"));
			if (name.equals("§6Oft")) oft++;
		}
		// chance 0 gives round(0.6) = 1 share, chance 5 gives round(5.6) = 6 shares
		assertTrue(Math.abs(oft - 6000) < 200, "draws of the chance-5 item: " + oft);
	}

	@Test
	void theLiveDropKeepsTheLastSevenWinsNewestFirst() {
		run("join Lee");
		for (int i = 1; i <= 8; i++) {
			ItemStack win = new ItemStack(Material.PAPER);
			ItemMeta m = win.getItemMeta();
			m.setDisplayName("Los" + i);
			win.setItemMeta(m);
			// Eight wins go in, one more than the history keeps.
			LiveDrop.addWin("§eLos Crate", player("Lee"), win);
		}
		for (int i = 0; i < 7; i++) {
			assertEquals("Los" + (8 - i), LiveDrop.getWin("§eLos Crate", i).getItemMeta().getDisplayName());
		}
		FileConfiguration saved = file("LiveDrop.yml");
		// Index 0 is the newest win, so index 6 is Los2. Los1 has dropped out, and no index 7 is
		// saved.
		assertEquals("Los2", saved.getItemStack("§eLos Crate.6.item").getItemMeta().getDisplayName());
		assertFalse(saved.contains("§eLos Crate.7"));
		assertTrue(saved.contains("§eLos Crate.6.time"));
	}
}
