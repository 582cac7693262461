package com.quicksdk.apiadapter.youxiqun;

import static com.quicksdk.apiadapter.youxiqun.TestSupport.*;
import static org.junit.Assert.*;

import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.quicksdk.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void initAsksTheServerAndNotifiesSuccess() {
		GameActivity game = initedGame();
		XmwTimeData time = XmwTimeData.getInstance();
		assertEquals("youxiqun_demo_client", time.OAppId);
		assertEquals("4.0.6", time.GameVersion);
		assertEquals("1001", time.agent_id);
		assertEquals("1", XmwConfigData.getInstance().buoy);
		await(() -> !server.received("/versions").isEmpty() && !server.received("/devices/active").isEmpty());
		assertEquals("youxiqun_demo_client", server.received("/devices/active").get(0).get("client_id"));
		assertFalse(time.isonekey);
	}
}
