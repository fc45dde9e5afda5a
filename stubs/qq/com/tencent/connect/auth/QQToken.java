// Stand-in for the QQ open SDK (com.tencent.connect, not served): the app's session token.
package com.tencent.connect.auth;

public class QQToken {
}
