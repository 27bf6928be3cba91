/*
 * Holds one feedback entry as three strings: the user's description, the reply text and the time
 * it was added.
 */
package com.evnenor.phone.customer.domain;

/**
 * 意见反馈
 */
public class FeedbackVo {
	private String feedbackDescription;
	/**
	 * No default is set, so the reply is null until its setter runs.
	 */
	private String replyContent;
	private String addTime;

	public String getFeedbackDescription() {
		return feedbackDescription;
	}

	public void setFeedbackDescription(String feedbackDescription) {
		this.feedbackDescription = feedbackDescription;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
