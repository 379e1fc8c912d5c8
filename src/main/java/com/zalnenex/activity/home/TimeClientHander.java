/*
 * MINA handler for the push connection: each received message is read as the UTF-8 bytes of an
 * OrderVO JSON object, parsed with Gson and posted to EventBus as an OrderEvent.
 */
package com.zalnenex.activity.home;

import android.content.Context;

import com.zalnenex.event.OrderEvent;
import com.zalnenex.http.response.OrderVO;
import com.zalnenex.util.Log;
import com.google.gson.Gson;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import de.greenrobot.event.EventBus;

/**
 * 推送长连接的消息处理：每条消息是一个订单（OrderVO 的 JSON），解析后以 OrderEvent 发给首页和附近订单
 */
public class TimeClientHander extends IoHandlerAdapter {

	private Gson gson = new Gson();

	/**
	 * @param ctx
	 *            PushService 的 Application；解析订单用不到它
	 */
	public TimeClientHander(Context ctx) {
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// The message is cast to byte[], so the session must deliver raw bytes.
		String json = new String((byte[]) message, "UTF-8");
		Log.e("TimeClientHander", "收到推送:" + json);
		OrderVO vo = gson.fromJson(json, OrderVO.class);
		// Gson returns null for empty input, and then nothing is posted; malformed JSON throws out
		// of the handler instead.
		if (vo != null)
			EventBus.getDefault().post(new OrderEvent(vo));
	}
}
