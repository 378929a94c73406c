package it.fi.appstyx.nametheworld.utils;

/**
 * Edit distance between two answers, ignoring case.
 */
public class Levenshtein {
	
	/**
	 * @return the edit distance divided by the length of the longer string: 0 for the same
	 * answer, 1 when nothing matches
	 */
	public static float compareStrings(String s1, String s2) {
		String a = s1.toLowerCase();
		String b = s2.toLowerCase();
		int longer = Math.max(a.length(), b.length());
		if (longer == 0)
			return 0;
		int[] previous = new int[b.length() + 1];
		int[] current = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++)
			previous[j] = j;
		for (int i = 1; i <= a.length(); i++) {
			current[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
				current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
			}
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return (float) previous[b.length()] / longer;
	}
}
