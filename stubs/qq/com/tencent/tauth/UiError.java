// Stand-in for the QQ open SDK (com.tencent.tauth, not served): an error handed to IUiListener.
package com.tencent.tauth;

public class UiError {
}
