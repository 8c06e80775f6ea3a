/*
 * Joins a category's long name and number with a space. Null parts count as empty, and the trimmed
 * result drops stray spaces.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.Category;
import at.talrerix.ts.utils.Utils;

public final class CategoryHelper {
	public static String getVehicleFullName(Category category) {
		return Utils.formatString("%s %s",
				category.getLongName() != null ? category.getLongName() : "",
				category.getNumber() != null ? category.getNumber() : "").trim();
	}
}
