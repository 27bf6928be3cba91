/*
 * Stand-in for the RongCloud IM client's VoiceMessage: a voice recording (the app only tells it apart).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
