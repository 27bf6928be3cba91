/*
 * Stand-in for the RongCloud IM client's MessageContent: what a message carries (text, picture...).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
