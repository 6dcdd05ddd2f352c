/*
 * Summarizes one notification category for a message list: its NotifyMsgTypeEnum, whether it has
 * new messages, and its latest MessageModel. These start as null and false until set.
 */
package com.android.senba.model;

public class MessageTypeModel {

	private boolean hasNewMsg;
	private NotifyMsgTypeEnum msgTypeEnum; 
	private MessageModel lastMsg;
	public boolean isHasNewMsg() {
		return hasNewMsg;
	}
	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}
	public MessageModel getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(MessageModel lastMsg) {
		this.lastMsg = lastMsg;
	}
	public NotifyMsgTypeEnum getMsgTypeEnum() {
		return msgTypeEnum;
	}
	public void setMsgTypeEnum(NotifyMsgTypeEnum msgTypeEnum) {
		this.msgTypeEnum = msgTypeEnum;
	}
}
