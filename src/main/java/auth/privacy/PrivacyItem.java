/*
 * Ready-to-show privacy notice: styled title and message, plus the labels for the two buttons.
 */
package auth.privacy;

class PrivacyItem {
    CharSequence title;
    CharSequence message;
    String acceptText;
    String refuseText;
}
