// Stand-in for an ads-SDK internal type that app.core.AppServices builds; holds nothing.
package targeting;

public final class DefaultAdTargeting implements AdTargeting {
    public static final DefaultAdTargeting INSTANCE = new DefaultAdTargeting();
}
