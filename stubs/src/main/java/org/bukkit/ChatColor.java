// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
	;

	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	/** Turns altColorChar followed by a colour or format code into COLOR_CHAR and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		StringBuilder text = new StringBuilder(textToTranslate);
		for (int i = 0; i + 1 < text.length(); i++) {
			if (text.charAt(i) == altColorChar && CODES.indexOf(text.charAt(i + 1)) >= 0) {
				text.setCharAt(i, COLOR_CHAR);
				text.setCharAt(i + 1, Character.toLowerCase(text.charAt(i + 1)));
			}
		}
		return text.toString();
	}
}
