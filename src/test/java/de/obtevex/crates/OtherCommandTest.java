/*
 * Scripts console steps from ConsoleTest (join, as, hold, click, close, wait and slash commands)
 * to exercise /openall, /umwandeln, /crates and /einstellungen. It then checks window titles, slot
 * items, chat replies, item counts and the counters saved in draw.yml. Steps within a test run in
 * order, and each assertion depends on the state the earlier steps left: who is acting, what is
 * held and which window is open. Each test uses its own player and crate names.
 */
package de.obtevex.crates;

import static de.obtevex.Main.Main.prefix;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

import de.obtevex.Main.Main;

/** /openall, /umwandeln, /crates and /einstellungen. */
class OtherCommandTest extends ConsoleTest {

	@Test
	void openallGivesOneWinPerKeyToCollect() throws Exception {
		crate("Ole", "Alle22", "DIAMOND §bAlle22");
		// Three keys give three wins, so slots 0 to 2 hold the win item, slot 3 stays empty and
		// the key leaves the hand.
		run("/crate give Alle22 Ole 3", "/openall");
		assertEquals("§eAlle22 Crate", title("Ole"));
		assertEquals(72, player("Ole").getOpenInventory().getTopInventory().getSize());
		for (int i = 0; i < 3; i++) assertEquals("§bAlle22", slot("Ole", i).getItemMeta().getDisplayName());
		assertNull(slot("Ole", 3));
		assertEquals(Material.AIR, player("Ole").getItemInHand().getType());

		assertTrue(run("click 1").contains(prefix + "Du hast §e§bAlle22§7 aus der §e§eAlle22 Crate §7gezogen."));
		assertEquals(1, count("Ole", "§bAlle22"));
		// A claimed win is replaced by a barrier, so a second click on slot 1 only gets the
		// already-used reply.
		assertEquals(Material.BARRIER, slot("Ole", 1).getType());
		assertTrue(run("click 1").contains(prefix + "§7Du hast diesen Gewinn bereits genutzt."));
		run("click 0 right", "click 2");
		// The foreign counter is written before the wait so the later check shows that saving
		// draw.yml keeps keys the plug-in did not set.
		write("draw.yml", "items.Fremd22", 1);
		run("wait 10");
		// One win claimed from slot 1 plus two from slots 0 and 2 makes 3, and draw.yml counts the
		// same 3 draws.
		assertEquals(3, count("Ole", "§bAlle22"));
		assertEquals(3, file("draw.yml").getInt("items.§bAlle22"));
		assertTrue(file("draw.yml").contains("items.Fremd22"));

		crate("Nia", "Nix22", "STONE §cNix22");
		// This win has addcmd with the argument null, so claiming both wins gives no item and no
		// Unknown command reply, yet draw.yml still counts 2.
		run("/crate addcmd &cNix22 null", "/crate give Nix22 Nia 2", "/openall");
		assertFalse(run("click 0", "click 1 right", "wait 10").contains("Unknown command"));
		assertEquals(0, count("Nia", "§cNix22"));
		assertEquals(2, file("draw.yml").getInt("items.§cNix22"));
	}

	@Test
	void openallRefusesWithoutPermissionWithoutKeyAndForBarredCrates() throws Exception {
		crate("Oda", "Sperre22", "DIAMOND §bSperre22");
		run("join Oma22", "hold SKULL_ITEM 1 §eSperre22 Crate");
		assertTrue(run("/openall").contains("[Oma22] " + prefix + "§cDu hast nicht genug Rechte."));
		assertTrue(run("as Oda", "hold DIAMOND", "/openall").contains(prefix + "Du musst eine Crate in der Hand halten."));
		// Setting Openall.<crate title> to true in Cratenamen bars that crate from /openall, and
		// both keys stay in the inventory.
		write("Cratenamen", "Openall.Sperre22 Crate", true);
		run("/crate give Sperre22 Oda 2", "hold AIR", "click 1");
		assertTrue(run("/openall").contains(prefix + "Du kannst diese Crate nicht mit Openall öffnen."));
		assertEquals(2, count("Oda", "§eSperre22 Crate"));
	}

	@Test
	void umwandelnTurnsAKeyIntoAPlainSkull() {
		crate("Uwe", "Kopf23", "DIAMOND §bKopf23");
		run("/crate give Kopf23 Uwe 1", "/umwandeln", "close");
		// Closing the window without clicking leaves the key in the inventory.
		assertEquals(1, count("Uwe", "§eKopf23 Crate"));
		run("/umwandeln");
		assertEquals("§e§lKLICKE AUF DIE CRATE", title("Uwe"));
		// While the window is open the key is out of the hand; clicking slot 13 turns it into a
		// plain steve skull named Umgewandelt with no lore.
		assertEquals(Material.AIR, player("Uwe").getItemInHand().getType());
		assertTrue(run("click 13").contains(prefix + "Erfolgreich umgewandelt."));
		assertEquals("container.inventory", title("Uwe"));
		SkullMeta skull = (SkullMeta) player("Uwe").getItemInHand().getItemMeta();
		assertEquals("§eUmgewandelt", skull.getDisplayName());
		assertNull(skull.getLore());
		assertEquals("steve", skull.getOwner());
		assertEquals(0, count("Uwe", "§eKopf23 Crate"));
		assertTrue(run("hold DIAMOND", "/umwandeln").contains(prefix + "Du kannst Luft nicht in eine Crate umwandeln."));
	}

	@Test
	void cratesSaysTheFeatureIsOff() {
		assertTrue(run("join Cora", "/crates").contains("[Cora] " + prefix + "§cDieses Feature ist §4§lpermanent §cdeaktiviert."));
	}

	@Test
	void einstellungenTogglesAnimationConfirmationAndMessages() {
		run("join Etta", "/einstellungen");
		assertEquals("Einstellungen", title("Etta"));
		assertEquals("§eCrate Animation", slot("Etta", 2).getItemMeta().getDisplayName());
		assertTrue(run("click 2").contains(prefix + "Crate Animationen werden nun nicht mehr angezeigt."));
		assertTrue(run("click 4").contains(prefix + "Crate Bestätigungen werden nun nicht mehr angezeigt."));
		assertTrue(run("click 6").contains(prefix + "Crate Nachrichten werden nun nicht mehr angezeigt."));
		// Each of slots 2, 4 and 6 adds the player to its own list: Main.list, Confirmlist and
		// msg.
		assertTrue(Main.list.contains("Etta") && Main.Confirmlist.contains("Etta") && Main.msg.contains("Etta"));
		assertEquals("§7Aktuelle Einstellung: §cAUS", slot("Etta", 2).getItemMeta().getLore().get(1));
		assertTrue(run("click 2").contains(prefix + "Crate Animationen werden nun angezeigt."));
		assertTrue(!Settings.Settlist.contains("Etta"));

		// Clicking slot 0 while holding the named paper reopens the same menu.
		run("close", "hold PAPER 1 §7Settings§8: §eCrates", "click 0");
		assertEquals("Einstellungen", title("Etta"));
	}
}
