/*
 * Stand-in for the RongCloud IM kit's ProviderTag: how a message item provider shows its messages.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
	Class<? extends MessageContent> messageContent();

	boolean showProgress();

	boolean showPortrait();

	boolean showSummaryWithName();

	boolean centerInHorizontal();
}
