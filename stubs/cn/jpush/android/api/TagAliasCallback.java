// Stand-in for the push SDK the app was built against; not the vendor's code.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAlias: code 0 means success, with the alias and tags that were set.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
