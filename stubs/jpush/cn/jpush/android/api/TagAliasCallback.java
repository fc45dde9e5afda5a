// Stand-in for the JPush SDK (not served): the alias/tag result callback.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
