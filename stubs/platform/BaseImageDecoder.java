// Stand-in for an ads-SDK internal type that app.core.AppServices builds; holds nothing.
package platform;

public class BaseImageDecoder implements ImageDecoder {
}
