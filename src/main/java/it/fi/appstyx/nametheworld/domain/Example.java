package it.fi.appstyx.nametheworld.domain;

/**
 * One image of an item's gallery, as the server lists it.
 */
public class Example {
	
	private int id; // id dell'esempio
	private String url; // indirizzo dell'immagine
	
	public Example(int id, String url) {
		this.id = id;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
