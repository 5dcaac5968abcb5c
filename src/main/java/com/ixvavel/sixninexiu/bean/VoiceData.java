/*
 * Mutable holder for the voice room's topic text and mic count; the topic starts empty and the
 * count starts at 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 语音房的话题与麦上信息。
 */
public class VoiceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicContent = "";
	private int micNum;

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public int getMicNum() {
		return micNum;
	}

	public void setMicNum(int micNum) {
		this.micNum = micNum;
	}
}
