/*
 * Handles the /prkr command for in-game players: admins create courses and store each course's
 * spawn, start block, finish block and finish teleport as paths under courses.<name> in the
 * plugin's config, and any player can check their running time, list a course's top ten or get
 * help. With no arguments it opens a chest-style menu of every course, whose title and item names
 * the click handler in GameListener reads back to pick a course. State is shared through
 * mainPlugin: config holds course data and leaderboards, and currentGames holds each player's
 * running Game keyed by UUID. Every path returns true, so the server never prints the command's
 * usage line.
 */
package parkour.spigot;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Commands implements CommandExecutor {
	/**
	 * Owning plugin; every reply goes through its convertString, and every branch reads or writes
	 * its config or currentGames.
	 */
	Main mainPlugin;

	public Commands(Main main) {
		mainPlugin = main;
	}

	/**
	 * Dispatches on args[0], compared case-insensitively. Admin subcommands are checked first, and
	 * an admin branch that does not return falls through to the player subcommands and then to the
	 * shared return at the end of the argument block, so an unknown subcommand gets no reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		System.out.println("command called");
		// Only a player has a location and can open an inventory, so any other sender only gets a
		// line on standard output.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (args.length > 0) {
				// WIll catch all of the admin commands
				if (player.hasPermission("prkr.admin")) {
					if (args[0].equalsIgnoreCase("create")) {
						if (args.length != 2) {
							player.sendMessage(mainPlugin.convertString("&4Incorrect usage of command."));
							player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr create <name>"));
							return true;
						}
						// Writing an empty string is what makes a course exist: the other admin
						// subcommands and the menu test for the courses.<name> key, and the name
						// becomes one of the keys listed under courses. A duplicate name gets the
						// error but no early return, so control reaches the shared return true
						// below.
						if (!mainPlugin.config.contains("courses." + args[1])) {
							mainPlugin.config.set("courses." + args[1], "");
							player.sendMessage(
									mainPlugin.convertString("&2Course &d" + args[1] + " &2succesfully set."));
							return true;
						} else {
							player.sendMessage(mainPlugin.convertString("&4A course with the same name already exists"));
						}

					} else if (args[0].equalsIgnoreCase("setspawn")) {
						if (args.length == 2) {
							// setspawn keeps exact coordinates plus yaw and pitch, because a menu
							// click teleports the player to this exact pose.
							if (mainPlugin.config.contains("courses." + args[1])) {
								mainPlugin.config.set("courses." + args[1] + ".spawn.world",
										player.getLocation().getWorld().getName());
								mainPlugin.config.set("courses." + args[1] + ".spawn.x", player.getLocation().getX());
								mainPlugin.config.set("courses." + args[1] + ".spawn.y", player.getLocation().getY());
								mainPlugin.config.set("courses." + args[1] + ".spawn.z", player.getLocation().getZ());
								mainPlugin.config.set("courses." + args[1] + ".spawn.yaw", player.getLocation().getYaw());
								mainPlugin.config.set("courses." + args[1] + ".spawn.pitch",
										player.getLocation().getPitch());
								player.sendMessage(mainPlugin
										.convertString("&2Spawn succesfully set for course: &d" + args[1]));
								return true;
							} else {
								player.sendMessage(mainPlugin.convertString("&4That course does not exist!"));
								player.sendMessage(mainPlugin.convertString("&7Please use /prkr create <name>"));
								return true;
							}
						} else {
							player.sendMessage(mainPlugin.convertString("&4Incorrect usage of command."));
							player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr setspawn <name>"));
							return true;
						}
					} else if (args[0].equalsIgnoreCase("setstart")) {
						if (args.length == 2) {
							if (mainPlugin.config.contains("courses." + args[1])) {
								// Start and finish store whole block coordinates because
								// GameListener compares them with the player's block position, so
								// standing anywhere inside that block counts. For example x = 12.7
								// is stored as 12 and x = -0.3 as -1.
								mainPlugin.config.set("courses." + args[1] + ".start.world",
										player.getLocation().getWorld().getName());
								mainPlugin.config.set("courses." + args[1] + ".start.x", player.getLocation().getBlockX());
								mainPlugin.config.set("courses." + args[1] + ".start.y", player.getLocation().getBlockY());
								mainPlugin.config.set("courses." + args[1] + ".start.z", player.getLocation().getBlockZ());
								player.sendMessage(mainPlugin
										.convertString("&2Start succesfully set for course: &d" + args[1]));
								return true;
							} else {
								player.sendMessage(mainPlugin.convertString("&4That course does not exist!"));
								player.sendMessage(mainPlugin.convertString("&7Please use /prkr create <name>"));
								return true;
							}
						} else {
							player.sendMessage(mainPlugin.convertString("&4Incorrect usage of command."));
							player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr setstart <name>"));
							return true;
						}
					} else if (args[0].equalsIgnoreCase("setfinish")) {
						if (args.length == 2) {
							if (mainPlugin.config.contains("courses." + args[1])) {
								mainPlugin.config.set("courses." + args[1] + ".finish.world",
										player.getLocation().getWorld().getName());
								mainPlugin.config.set("courses." + args[1] + ".finish.x", player.getLocation().getBlockX());
								mainPlugin.config.set("courses." + args[1] + ".finish.y", player.getLocation().getBlockY());
								mainPlugin.config.set("courses." + args[1] + ".finish.z", player.getLocation().getBlockZ());
								player.sendMessage(mainPlugin.convertString("&2Finish succesfully set for course: &d" + args[1]));
								return true;
							} else {
								player.sendMessage(mainPlugin.convertString("&4That course does not exist!"));
								player.sendMessage(mainPlugin.convertString("&7Please use /prkr create <name>"));
								return true;
							}
						} else {
							player.sendMessage(mainPlugin.convertString("&4Incorrect usage of command."));
							player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr setfinish <name>"));
							return true;
						}
					} else if (args[0].equalsIgnoreCase("setfinishtele")) {
						if (args.length == 2) {
							// The finish teleport is optional; GameListener moves a finishing
							// player here only when this section holds keys.
							if (mainPlugin.config.contains("courses." + args[1])) {
								mainPlugin.config.set("courses." + args[1] + ".finishtele.world",
										player.getLocation().getWorld().getName());
								mainPlugin.config.set("courses." + args[1] + ".finishtele.x",
										player.getLocation().getX());
								mainPlugin.config.set("courses." + args[1] + ".finishtele.y",
										player.getLocation().getY());
								mainPlugin.config.set("courses." + args[1] + ".finishtele.z",
										player.getLocation().getZ());
								mainPlugin.config.set("courses." + args[1] + ".finishtele.yaw",
										player.getLocation().getYaw());
								mainPlugin.config.set("courses." + args[1] + ".finishtele.pitch",
										player.getLocation().getPitch());
								player.sendMessage(mainPlugin
										.convertString("&7Finish teleport succesfully set for course: &d" + args[1]));
								return true;
							} else {
								player.sendMessage(mainPlugin.convertString("&4That course does not exist!"));
								player.sendMessage(mainPlugin.convertString("&7Please use /prkr create <name>"));
								return true;
							}
						} else {
							player.sendMessage(mainPlugin.convertString("&4Incorrect usage of command."));
							player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr setfinishtele <name>"));
							return true;
						}
					} else if (args[0].equalsIgnoreCase("clearscoreboard")) {
						if (args.length != 2) {
							player.sendMessage(mainPlugin.convertString("&4Incorrect usage of command."));
							player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr clearscoreboard <name>"));
							return true;
						} else {
							String course = args[1];
							if (mainPlugin.config.contains("courses." + course)) {
								// Replacing the leaderboard with an empty string drops every rank,
								// and the records subcommand treats that empty string as no
								// leaderboard. An unknown course gets no reply here.
								mainPlugin.config.set("courses." + course + ".leaderboard", "");
								player.sendMessage( mainPlugin.convertString("&2Leaderboard for &d" + course + " &2has been cleared.") );
							}
						}
					}
				}
				// time needs no permission and is also reached after an admin branch that did not
				// return.
				if (args[0].equalsIgnoreCase("time")) {
					// A start time of 0 means the player picked a course but has not yet stepped
					// on its start block, so they are told they are not in a course.
					if (mainPlugin.currentGames.containsKey(player.getUniqueId())  && mainPlugin.currentGames.get(player.getUniqueId()).getStartTime() != 0) {
					long totalTime = (System.currentTimeMillis() - mainPlugin.currentGames.get(player.getUniqueId()).getStartTime());
					// Worked example: 125,500 ms elapsed gives seconds = 125 % 60 = 5 and minutes
					// = 2 % 60 = 2, shown as 2min : 5sec; 4,000,000 ms gives hours = 1, so the
					// over-an-hour message is sent instead.
					int hours= (int) ((totalTime / (1000*60*60)) % 24);
					int seconds = (int) (totalTime / 1000) % 60;
					int minutes = (int) ((totalTime / (1000 * 60)) % 60);
					if (hours == 0) {
					player.sendMessage( mainPlugin.convertString("&d" + minutes + "min : " + seconds + "sec"));
					} else {
						player.sendMessage( mainPlugin.convertString("&dYou have taken over an hour trying to complete this course"));
					}
					return true;
					} else {
						player.sendMessage(mainPlugin.convertString("&7You are currently not in a course!"));
						return true;
					}
				} else if (args[0].equalsIgnoreCase("record") || args[0].equalsIgnoreCase("records") || args[0].equalsIgnoreCase("scoreboard") ) {
					
					if (args.length == 2) {
						String course = args[1];
						// The leaderboard key must exist and must not hold the empty string
						// written by clearscoreboard; otherwise every course name is listed, so a
						// mistyped name shows the valid ones.
						if (mainPlugin.config.contains("courses." + course + ".leaderboard") && !(mainPlugin.config.getString("courses." + course + ".leaderboard").equalsIgnoreCase(""))) {
							// Ranks are stored as numbered keys 1 to 10; a missing rank is skipped
							// rather than ending the listing.
							for (int i = 1; i <= 10; i++) {
								if (mainPlugin.config.contains("courses." + course + ".leaderboard." + i )) {
									String name = mainPlugin.config.getString("courses." + course + ".leaderboard." + i + ".id");
									long totalTime = mainPlugin.config.getLong("courses." + course + ".leaderboard." + i + ".time");
									// Times are stored in milliseconds; only minutes and seconds
									// are shown, e.g. 95,000 ms prints as 1min : 35sec.
									int seconds = (int) (totalTime / 1000) % 60;
									int minutes = (int) ((totalTime / (1000 * 60)) % 60);
									player.sendMessage(mainPlugin.convertString("&7" + i + ". &d" + name + " &7- &2" + minutes + "min : " + seconds + "sec" ));
								}
								
							}
							return true;
						} else {
							player.sendMessage(  mainPlugin.convertString("&7A leaderboard for this course does not exist. Here is a list of the courses:") );
							for (String key : mainPlugin.config.getConfigurationSection("courses").getKeys(false)) {

								player.sendMessage(  mainPlugin.convertString("&d" + key) );
							}
							return true;
						}	
					} else {
						player.sendMessage(mainPlugin.convertString("&4Incorrect usage of command."));
						player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr scoreboard <course>"));
						return true;
					}
					
				} else if (args[0].equalsIgnoreCase("help")) {
					player.sendMessage(mainPlugin.convertString("&2/prkr &7- Use to open join all available parkour courses.") );
					player.sendMessage(mainPlugin.convertString("&2/prkr &dscoreboard <course> &7- To show the top 10 scores for the course"));
					player.sendMessage(mainPlugin.convertString("&2/prkr &dtime &7- Displays time you have been playing a course"));
					if (player.hasPermission("prkr.admin")) {
						player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr setspawn <name>"));
						player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr create <name>"));
						player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr setstart <name>"));
						player.sendMessage(mainPlugin.convertString("&7Please use &d/prkr setfinish <name>"));
					}
				}
				// Reached by help and by any argument-bearing call that no branch returned from,
				// including unknown subcommands.
				return true;
			}
			// 45 slots is five rows of nine. The title is the only thing GameListener's
			// inventoryClick uses to tell this menu from other inventories, so both strings must
			// stay identical.
			Inventory arenaInventory = Bukkit.createInventory(null, 45, "Current parkour courses:");

			// Slot index, advanced once per course in the order the config returns the course
			// keys.
			int i = 0;

			// Make a decicion on what material to give the item in the parkour courses menu
			for (String arenaName : mainPlugin.config.getConfigurationSection("courses").getKeys(false)) {
				ItemStack arenaStack;
				ArrayList<String> lore = new ArrayList<String>();
				ItemMeta arenaMeta;
				// Emerald marks a course with start, finish and spawn all set, so it can be run
				// from end to end; redstone marks an incomplete one, with the missing parts listed
				// in the lore below.
				if (mainPlugin.config.contains("courses." + arenaName + ".start")
						&& mainPlugin.config.contains("courses." + arenaName + ".finish")
						&& mainPlugin.config.contains("courses." + arenaName + ".spawn")) {
					arenaStack = new ItemStack(Material.EMERALD_BLOCK);
					arenaMeta = arenaStack.getItemMeta();
					arenaMeta.setDisplayName(arenaName);
					

				} else {
					arenaStack = new ItemStack(Material.REDSTONE_BLOCK);
					arenaMeta = arenaStack.getItemMeta();
					arenaMeta.setDisplayName(arenaName);
				}

				if (!mainPlugin.config.contains("courses." + arenaName + ".start")) {
					lore.add("Start has not been set");
				}
				if (!mainPlugin.config.contains("courses." + arenaName + ".spawn")) {
					lore.add("Spawn has not been set");
				}
				if (!mainPlugin.config.contains("courses." + arenaName + ".finish")) {
					lore.add("Finish has not been set");
				}
					

				

				// The display name is the course key itself; GameListener reads it back on click
				// to look up the course, so changing or colouring it would break that lookup.
				arenaMeta.setDisplayName(arenaName);
				arenaMeta.setLore(lore);

				arenaStack.setItemMeta(arenaMeta);
				arenaInventory.setItem(i, arenaStack);
				i++;

			}
			player.openInventory(arenaInventory);
			return true;

		}

		System.out.println("PRKR: Command can only be used by a player in game.");
		return true;
	}
}
