// Stand-in for the old WeChat SDK (libammsdk, not on Maven Central): send a message to a chat (WXSceneSession) or to Moments (WXSceneTimeline).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() { return COMMAND_SENDMESSAGE_TO_WX; }
	}

	public static class Resp extends BaseResp {
		public int getType() { return COMMAND_SENDMESSAGE_TO_WX; }
	}
}
