/*
 * Frames byte arrays for a MINA session. The encoder puts a 2-byte big-endian length in front of
 * each array. The decoder removes that prefix and emits the body once all of it has arrived. One
 * encoder and one decoder instance are shared by every session.
 */
package com.zalnenex.util;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 推送长连接的编解码：每条消息是 2 字节（大端）长度，后跟这么多字节；消息体以 byte[] 收发
 */
public class ByteArrayCodecFactory implements ProtocolCodecFactory {

	private ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		@Override
		public void encode(IoSession session, Object message,
				ProtocolEncoderOutput out) throws Exception {
			byte[] bytes = (byte[]) message;
			// Example: a 5-byte body becomes a 7-byte buffer, 00 05 followed by the body.
			IoBuffer buffer = IoBuffer.allocate(2 + bytes.length);
			buffer.putShort((short) bytes.length);
			buffer.put(bytes);
			// flip sets the limit to the bytes written and rewinds, so all 2 + length bytes are
			// sent.
			buffer.flip();
			out.write(buffer);
		}
	};

	private ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in,
				ProtocolDecoderOutput out) throws Exception {
			// 长度或消息体还没收全时等下一批数据
			if (in.remaining() < 2)
				return false;
			// mark lets reset move back before the length prefix when the body is incomplete, so
			// the prefix is read again once more data arrives.
			in.mark();
			int length = in.getUnsignedShort();
			if (in.remaining() < length) {
				in.reset();
				return false;
			}
			byte[] bytes = new byte[length];
			in.get(bytes);
			out.write(bytes);
			// Returning true makes the cumulative decoder call doDecode again on any bytes left
			// over, so several messages arriving in one read each come out separately.
			return true;
		}
	};

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}
}
