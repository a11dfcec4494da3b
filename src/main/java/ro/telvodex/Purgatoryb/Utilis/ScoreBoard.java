/*
 * Builds the sidebar scoreboard that shows a player's progress on three tasks. One overload takes
 * titles and numbers directly. The other reads the titles from message.yml and the counts from the
 * task maps, then calls the first. updateScoreboard changes the numbers on a board built earlier
 * by createScoreBoard.
 */
package ro.telvodex.Purgatoryb.Utilis;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

import ro.telvodex.Purgatoryb.Main;

public class ScoreBoard {

	/**
	 * Each call makes a new board with a single dummy objective in the sidebar. The line text is
	 * the score key, so two equal titles share one line.
	 */
	public void createScoreBoard(Player player, String Title, String score1, String score2, String score3, Integer int1, Integer int2, Integer int3)
	{
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		Objective objective = board.registerNewObjective("Stats", "dummy");
		objective.setDisplayName(Title);
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		Score score = objective.getScore(score1);
		score.setScore(int1);
		Score Score2 = objective.getScore(score2);
		Score2.setScore(int2);
		Score Score3 = objective.getScore(score3);
		Score3.setScore(int3);
		player.setScoreboard(board);
	}
	
	/**
	 * The same board from the task maps (Main.Tasks): the player's count in each, 0 when absent,
	 * under the titles of message.yml.
	 */
	public void createScoreBoard(Player player, List<HashMap<String, Integer>> tasks)
	{
		// The task maps are keyed by UUID string, and a player with no entry shows 0 for that
		// task.
		String p = player.getUniqueId().toString();
		Main pl = Main.getInstance();
		createScoreBoard(player, ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Title"))
				, ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task1.Title"))
				, ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task2.Title"))
				, ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task3.Title"))
				, tasks.get(0).getOrDefault(p, 0), tasks.get(1).getOrDefault(p, 0), tasks.get(2).getOrDefault(p, 0));
	}
	
	/**
	 * The player's current board must already have a sidebar objective, or getObjective returns
	 * null and this fails. Lines are found by exact text, so a title that differs from the one
	 * used at creation adds a new line instead of updating the old one.
	 */
	public void updateScoreboard(Player player, String score1, String score2, String score3, Integer int1, Integer int2, Integer int3)
	{
		 Score Score1 = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(score1);
		 Score1.setScore(int1);
		 Score Score2 = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(score2);
		 Score Score3 = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(score3);
		 Score2.setScore(int2);
		 Score3.setScore(int3);
  }
	
}
