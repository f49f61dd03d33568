/*
 * Pairs a phrase in a privacy message with the page that opens when the phrase is tapped.
 */
package auth.privacy;

public class PrivacyLink {
    public String linkText;
    public String linkUrl;
}
