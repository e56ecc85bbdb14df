/*
 * Enum with a single constant, RECIPE_TABLE, and no fields or methods.
 */
package prescription;

public enum Status 
{
	RECIPE_TABLE
}
