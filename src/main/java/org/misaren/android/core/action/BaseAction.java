/*
 * Command base: isAvailable matches a tag, execute runs and reports success.
 */
package org.misaren.android.core.action;

public abstract class BaseAction {

	public abstract boolean isAvailable(String tag);

	public abstract boolean execute();
}
