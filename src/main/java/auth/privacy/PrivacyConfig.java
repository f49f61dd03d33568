/*
 * Holds one privacy notice's title, message text and the links inside that message.
 */
package auth.privacy;

import java.util.List;

public class PrivacyConfig {
    public String title = "";
    public String message = "";
    public List<PrivacyLink> links;
}
