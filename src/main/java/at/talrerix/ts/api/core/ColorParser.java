/*
 * Parses hex color strings into ints and splits out their channels.
 */
package at.talrerix.ts.api.core;

public interface ColorParser {

	int parseColor(String hexValue);

	int alpha(int parsedColor);

	int red(int parsedColor);

	int green(int parsedColor);

	int blue(int parsedColor);
}
