package unnamed;

/**
 * Anchor class for loading the prescription resources (/prescription/res/...) and naming their logger.
 */
public final class RecipeResources {
}
