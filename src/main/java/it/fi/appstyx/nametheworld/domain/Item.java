/*
 * Holds one item's data: its ids, name and alias, three image filenames, three hints with a shown
 * flag for each, whether it is completed, its stars and the user's answer. Every field has a
 * getter that returns it and a setter that stores it, with no checks, so any string may be null
 * and the flags can be set in any combination.
 */
package it.fi.appstyx.nametheworld.domain;

public class Item {
	
	private int id; // id dell'item
	private int id_level; // id del livello di appartenenza
	private String name; // nome dell'item
	private String alias; // nome dell'item con il quale rispondo
	private String filename; // file dell'immagine dell'item
	private String filenameCaptions; // file delle immagini con i sottotitoli
	private String filenameThumbs; // file delle thumbnails
	private String hint1; // hint 1
	private String hint2; // hint 2
	private String hint3; // hint 3
	/**
	 * Each shown flag is independent of the other two and of whether the matching hint text is
	 * null; nothing here makes hint 2 follow hint 1.
	 */
	private boolean hint1Shown; // hint 1 mostrato
	private boolean hint2Shown; // hint 2 mostrato
	private boolean hint3Shown; // hint 3 mostrato
	private boolean completed; // item is completed
	/**
	 * Stored as a float, so fractional star values pass through unchanged.
	 */
	private float stars; // # stars for this item
	private String userAnswer; // user answer for this item
	
	/**
	 * Takes every field by position; userAnswer comes before stars here, the reverse of the field
	 * order, so the trailing String and float arguments must follow this order.
	 */
	public Item(int id, int id_level, String name, String alias,
			String filename, String filenameCaptions, String filenameThumbs,
			String hint1, String hint2, String hint3, boolean hint1Shown,
			boolean hint2Shown, boolean hint3Shown, boolean completed, String userAnswer,
			float stars) {
		this.id = id;
		this.id_level = id_level;
		this.name = name;
		this.alias = alias;
		this.filename = filename;
		this.filenameCaptions = filenameCaptions;
		this.filenameThumbs = filenameThumbs;
		this.hint1 = hint1;
		this.hint2 = hint2;
		this.hint3 = hint3;
		this.hint1Shown = hint1Shown;
		this.hint2Shown = hint2Shown;
		this.hint3Shown = hint3Shown;
		this.completed = completed;
		this.userAnswer = userAnswer;
		this.stars = stars;
	}
	
	public int getId() {
		return id;
	}

	public int getId_level() {
		return id_level;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilenameCaptions() {
		return filenameCaptions;
	}

	public String getFilenameThumbs() {
		return filenameThumbs;
	}

	public String getHint1() {
		return hint1;
	}

	public String getHint2() {
		return hint2;
	}

	public String getHint3() {
		return hint3;
	}
	
	public boolean isHint1Shown() {
		return hint1Shown;
	}

	public boolean isHint2Shown() {
		return hint2Shown;
	}

	public boolean isHint3Shown() {
		return hint3Shown;
	}
	
	public boolean isCompleted() {
		return completed;
	}

	public float getStars() {
		return stars;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	/**
	 * Setters store values exactly as given, so an item's id or level id can be changed after
	 * construction without any other field being updated.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setId_level(int id_level) {
		this.id_level = id_level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilenameCaptions(String filenameCaptions) {
		this.filenameCaptions = filenameCaptions;
	}

	public void setFilenameThumbs(String filenameThumbs) {
		this.filenameThumbs = filenameThumbs;
	}

	public void setHint1(String hint1) {
		this.hint1 = hint1;
	}

	public void setHint2(String hint2) {
		this.hint2 = hint2;
	}

	public void setHint3(String hint3) {
		this.hint3 = hint3;
	}

	public void setHint1Shown(boolean hint1Shown) {
		this.hint1Shown = hint1Shown;
	}

	public void setHint2Shown(boolean hint2Shown) {
		this.hint2Shown = hint2Shown;
	}

	public void setHint3Shown(boolean hint3Shown) {
		this.hint3Shown = hint3Shown;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}
	

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
}
