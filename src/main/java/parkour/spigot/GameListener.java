/*
 * Drives a parkour run from menu click to finish for players who have an entry in
 * mainPlugin.currentGames. Clicking a course in the /prkr menu stores a new Game for the player
 * and teleports them to the course spawn; each later move is compared block by block with the
 * course's start, then with its finish. Stepping on the start block stamps the start time, and
 * stepping on the finish block times the run, ranks it into the course's top-ten leaderboard in
 * config, optionally teleports the player and removes their Game. A start time of 0 marks a game
 * still waiting at the start.
 */
package parkour.spigot;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class GameListener implements Listener {
	Main mainPlugin;

	/**
	 * Creating the listener also registers it with the plugin manager, so no separate registration
	 * call is needed.
	 */
	public GameListener(Main main) {
		mainPlugin = main;
		main.getServer().getPluginManager().registerEvents(this, main);
		
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		
		// Players without a Game are ignored, so most moves cost only one map lookup.
		if (mainPlugin.currentGames.containsKey(player.getUniqueId())) {
			String currentWorld = player.getLocation().getWorld().getName();
			int currentX = player.getLocation().getBlockX();
			int currentY = player.getLocation().getBlockY();
			int currentZ = player.getLocation().getBlockZ();
			String course = mainPlugin.currentGames.get(player.getUniqueId()).getCourse();
			// Before the start time is set only the start block is checked, and after it only the
			// finish block, so crossing the finish before the start does nothing.
			if (mainPlugin.currentGames.get(player.getUniqueId()).getStartTime() == 0) {

			String courseWorld = mainPlugin.config.getString("courses." + course + ".start.world");		
			int courseX = mainPlugin.config.getInt("courses." + course + ".start.x");
			int courseY = mainPlugin.config.getInt("courses." + course + ".start.y");
			int courseZ = mainPlugin.config.getInt("courses." + course + ".start.z");

			// Both sides are whole block coordinates and the world name is compared
			// case-insensitively; moves inside the start block reach here only until startGame
			// sets a non-zero time.
			if (currentWorld.equalsIgnoreCase(courseWorld)   && courseX == currentX && courseY == currentY && courseZ == currentZ ) {
				
				player.sendMessage( mainPlugin.convertString("&7You have started parkour course: &d" + course));
				this.startGame(player);
				
			}
			} else {
				String courseEndWorld = mainPlugin.config.getString("courses." + course + ".finish.world");		
				int courseEndX = mainPlugin.config.getInt("courses." + course + ".finish.x");
				int courseEndY = mainPlugin.config.getInt("courses." + course + ".finish.y");
				int courseEndZ = mainPlugin.config.getInt("courses." + course + ".finish.z");
				// endGame removes the Game, so further moves on the finish block do not end the
				// run a second time.
				if (currentWorld.equalsIgnoreCase(courseEndWorld) && courseEndX == currentX && courseEndY == currentY && courseEndZ == currentZ) {
					this.endGame(player);
				}
				
			}
			
		}
		
		
	}
	
	@EventHandler
	public void inventoryClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
            return;
        }
		
		// Only the menu built by the no-argument /prkr command carries this title.
		if (!"Current parkour courses:".equals(event.getInventory().getTitle())) {
			return;
		}
		
        // Cancelling keeps the clicked item from being taken out of the menu.
        event.setCancelled(true);
        player.closeInventory();
        
        // The display name is the course key written by Commands.
        String course = event.getCurrentItem().getItemMeta().getDisplayName();
        // A course whose spawn is not set yet can't be picked; the click only closes the menu.
        if (mainPlugin.config.contains("courses." + course + ".spawn")) {
			// The Game is stored under the player's UUID, which is the key onPlayerMove and the
			// time command look up.
			Game game = new Game(player, course, 0, 0);
			mainPlugin.currentGames.put(player.getUniqueId(), game);
			String worldString = mainPlugin.config.getString("courses." + course + ".spawn.world");	
			float x = (float) mainPlugin.config.getDouble("courses." + course + ".spawn.x");
			float y = (float) mainPlugin.config.getDouble("courses." + course + ".spawn.y");
			float z = (float) mainPlugin.config.getDouble("courses." + course + ".spawn.z");
			float yaw = (float) mainPlugin.config.getDouble("courses." + course + ".spawn.yaw");
			float pitch = (float) mainPlugin.config.getDouble("courses." + course + ".spawn.pitch");
			
			World world = Bukkit.getWorld(worldString);
			Location location = new Location(world, x,y,z,yaw, pitch);
			
			player.teleport(location);
			
        }
	}
	
	/**
	 * Precondition: the player already has a Game in currentGames; stamping the current time makes
	 * onPlayerMove switch to watching the finish block.
	 */
	public void startGame(Player player) {
		long startTime = System.currentTimeMillis();
		Game game = mainPlugin.currentGames.get(player.getUniqueId());
		game.setStartTime(startTime);
	}
	
	public void endGame(Player player) {
		
		// Elapsed time is finish minus start in milliseconds; e.g. 95,000 ms gives seconds = 95 %
		// 60 = 35 and minutes = 1, reported as 1min : 35sec.
		long endTime = System.currentTimeMillis();
		Game game = mainPlugin.currentGames.get(player.getUniqueId());
		String course = mainPlugin.currentGames.get(player.getUniqueId()).getCourse();
		game.setFinishTime(endTime);
		long totalTime = (endTime - mainPlugin.currentGames.get(player.getUniqueId()).getStartTime());
		int scoreboardPosition = 0;
		int seconds = (int) (totalTime / 1000) % 60;
		int minutes = (int) ((totalTime / (1000 * 60)) % 60);
		
		boolean playerOnScoreboard = false;
		player.sendMessage( mainPlugin.convertString("&7You completed course &d" + course + " &7in &d" + minutes + "min : " + seconds + "sec"));
		
		// Ranks 1 to 10 are checked in order. Once the player's own name is found, no rank at or
		// below it is written for them; a faster time takes the first slower rank above it.
		for (int i = 1; i <= 10; i++) {
			if (mainPlugin.config.contains("courses." + course + ".leaderboard." + i)) {
				if (mainPlugin.config.getString("courses." + course + ".leaderboard." + i + ".id").equalsIgnoreCase(player.getName())) {
					playerOnScoreboard = true;
				}
				long record = mainPlugin.config.getLong("courses." + course + ".leaderboard." + i + ".time");
				
				if (totalTime < record && playerOnScoreboard != true) {
					// The ranks from here down to the player's own, or to the first empty one, move
					// one down; the last of them is overwritten, so rank 10 drops off.
					int last = i;
					// Worked example: ranks A 30s, B 40s, C 50s and a 35s run by another player.
					// At i = 2 the scan stops at empty rank 4, so last = 4; C moves to 4, B to 3
					// and the player takes 2. The last < 10 test keeps last within the top ten.
					while (last < 10 && mainPlugin.config.contains("courses." + course + ".leaderboard." + last) && !mainPlugin.config.getString("courses." + course + ".leaderboard." + last + ".id").equalsIgnoreCase(player.getName())) {
						last++;
					}
					for (int j = last; j > i; j--) {
						mainPlugin.config.set("courses." + course + ".leaderboard." + j  + ".id", mainPlugin.config.getString("courses." + course + ".leaderboard." + (j - 1) + ".id"));
						mainPlugin.config.set("courses." + course + ".leaderboard." + j  + ".time", mainPlugin.config.getLong("courses." + course + ".leaderboard." + (j - 1) + ".time"));
					}
					mainPlugin.config.set("courses." + course + ".leaderboard." + i  + ".id", player.getName());
					mainPlugin.config.set("courses." + course + ".leaderboard." + i  + ".time", totalTime);
					//Message the player what leaderboard spot they got 
					scoreboardPosition = i;
					break;
				}
			} else {
				// An empty rank is taken only if the player has no higher rank; on an empty
				// leaderboard the first finished run becomes rank 1.
				if (playerOnScoreboard != true){
					mainPlugin.config.set("courses." + course + ".leaderboard." + i  + ".id", player.getName());
					mainPlugin.config.set("courses." + course + ".leaderboard." + i  + ".time", totalTime);
					scoreboardPosition = i;
					break;
				}
			}
		}
		
		// scoreboardPosition stays 0 when nothing was written to the leaderboard.
		if (scoreboardPosition != 0) {
			player.sendMessage(mainPlugin.convertString("&7You have finished &dtop 10&7 for this course!"));
			player.sendMessage(mainPlugin.convertString("&7You finished position &d" + scoreboardPosition));
		}
		
		player.sendMessage(mainPlugin.convertString("&7Use &d/prkr scoreboard <course>&7 to see the scoreboard for different courses."));
		
		// The finish teleport runs only for courses where setfinishtele stored keys; otherwise the
		// player stays on the finish block.
		if (mainPlugin.config.contains("courses." + course + ".finishtele")) {
			if (mainPlugin.config.getConfigurationSection("courses." + course + ".finishtele").getKeys(false).size() != 0) {
				World world = Bukkit.getWorld(mainPlugin.config.getString("courses." + course + ".finishtele.world"));	
				double x = mainPlugin.config.getDouble("courses." + course + ".finishtele.x");
				double y = mainPlugin.config.getDouble("courses." + course + ".finishtele.y");
				double z = mainPlugin.config.getDouble("courses." + course + ".finishtele.z");
				float yaw = (float) mainPlugin.config.getDouble("courses." + course + ".finishtele.yaw");
				float pitch = (float) mainPlugin.config.getDouble("courses." + course + ".finishtele.pitch");
				
				
				Location location = new Location(world, x,y,z,yaw, pitch);
				
				player.teleport(location);
			}
		}
		
		// Removing the Game ends tracking: onPlayerMove ignores the player until they pick a
		// course from the menu again.
		mainPlugin.currentGames.remove(player.getUniqueId());
		
	}
	
	

}
