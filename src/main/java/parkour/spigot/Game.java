package parkour.spigot;

import org.bukkit.entity.Player;

/**
 * One player's run of a course. Start and finish times are milliseconds, 0 while not yet reached.
 */
public class Game {
	Player player;
	String course;
	long startTime;
	long finishTime;

	public Game(Player player, String course, long startTime, long finishTime) {
		this.player = player;
		this.course = course;
		this.startTime = startTime;
		this.finishTime = finishTime;
	}

	public String getCourse() {
		return course;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
}
