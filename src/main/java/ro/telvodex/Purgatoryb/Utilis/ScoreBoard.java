package ro.telvodex.Purgatoryb.Utilis;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class ScoreBoard {

	/**
	 * Each call builds a new board and replaces the player's current one. Lines are keyed by their
	 * label text, so equal labels share one line and the last value wins.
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
	 * Requires a sidebar objective from createScoreBoard, or getObjective returns null. Labels
	 * must match the ones used there, otherwise extra lines are added.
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
