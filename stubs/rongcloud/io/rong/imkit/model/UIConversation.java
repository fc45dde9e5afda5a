// Stand-in for the RongCloud IM SDK 2.x (not served): a row of the kit's conversation list, which
// this stand-in does not show (the app builds its own list).
package io.rong.imkit.model;

public class UIConversation {
}
