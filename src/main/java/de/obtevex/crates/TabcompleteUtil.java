/*
 * Suggests completions for /crate: at the first argument a fixed list of subcommands, and at the
 * second the crate files in plugins/Crates/crates with " Crate" cut from each name. Other
 * positions get null, leaving completion to the server.
 */
package de.obtevex.crates;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
public class TabcompleteUtil implements TabCompleter {
	
// One list is reused and returned by every call, cleared before each refill.
public List<String> list = new ArrayList<String>();

	@Override
public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
	if(cmd.getName().equals("crate")&& args.length == 2) {
		
		list.clear();
		listCrates("plugins/Crates/crates");
		return list;
	}
	if(cmd.getName().equals("crate")&& args.length == 1) {
		list.clear();
		list.add("erstellen");
		list.add("löschen");
		list.add("list");
		list.add("give");
		list.add("edit");
		list.add("addcmd");
		list.add("addbc");
		list.add("chance");
		list.add("setname");
		list.add("info");
		list.add("giveall");
		list.add("an");
		list.add("aus");
		return list;
	}
	return null;
}
public void listCrates(String directoryName) {
	list.clear();
    File directory = new File(directoryName);
    File[] fList = directory.listFiles();
    for (File file : fList) {
        if (file.isFile()) {
        	// Only plain files count; a file "Vote Crate" is suggested as "Vote".
        	list.add( file.getName().replace(" Crate", ""));
        }
        
    }
}
}
