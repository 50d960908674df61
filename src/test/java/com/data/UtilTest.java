package com.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	@Test
	public void checksumMatchesTheDeviceFrames() {
		// the UID request ACT_Abpm24 sends, its last byte filled as the screens fill it
		byte[] request = bytes(0xFE, 0x8D, 0xD8, 0xEF, 0x07, 0x19, 0x00);
		request[6] = Util.getbytehex(request);
		assertEquals("FE8DD8EF07198E", Util.byte2HexStr(request));
		// the device's acknowledgement of command 1E, compared in the hex form ACT_Abpm24 compares
		byte[] ack = bytes(0xEF, 0xD8, 0x8D, 0xFE, 0x08, 0x1E, 0x80, 0x08);
		assertEquals(Util.byte2HexStr(ack[7]), Util.byte2HexStr(Util.getbytehex(ack, 1)));
	}
}
