package it.fi.appstyx.nametheworld.domain;

/**
 * One row of the global ranking, as the server sends it.
 */
public class Ranking {
	
	private String player; // nome del giocatore
	private String score; // punteggio globale
	private int rank; // posizione in classifica
	
	public Ranking(String player, String score, int rank) {
		this.player = player;
		this.score = score;
		this.rank = rank;
	}

	public String getPlayer() {
		return player;
	}

	public String getScore() {
		return score;
	}

	public int getRank() {
		return rank;
	}
}
