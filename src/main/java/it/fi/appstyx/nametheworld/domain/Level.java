package it.fi.appstyx.nametheworld.domain;

/**
 * Plain data holder for one level and the player's progress on it.
 */
public class Level {
	
	private int id; // id del livello
	private int number; // numero del livello
	private String title; // titolo del livello
	private int score; // punteggio del livello
	private int totalItems; // # items in this level
	private int guessedItems; // # items guessed
	private boolean unlocked; // level is playable
	private float totalStars; // # stars won in this level
	
	public Level(int id, int number, String title, int score, int totalItems,
			int guessedItems, boolean unlocked, float totalStars) {
		this.id = id;
		this.number = number;
		this.title = title;
		this.score = score;
		this.totalItems = totalItems;
		this.guessedItems = guessedItems;
		this.unlocked = unlocked;
		this.totalStars = totalStars;
	}

	public int getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public int getScore() {
		return score;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public int getGuessedItems() {
		return guessedItems;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public float getTotalStars() {
		return totalStars;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setGuessedItems(int guessedItems) {
		this.guessedItems = guessedItems;
	}

	public void setTotalStars(float totalStars) {
		this.totalStars = totalStars;
	}
}
