package com.braberia.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.braberia.bean.SysNotificationModle;
import com.braberia.db.NotificationModleDao;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.activity.OrderDetailActivity;
import cn.jpush.android.api.JPushInterface;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A push message as the push service delivers it: stored, told to the list and the badge, notified. */
@RunWith(HostRunner.class)
public class MyReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.login("13800000001", "123456");
	}

	/** The push service hands a custom message to the app's receiver. */
	public static void push(String message) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		Screens.later(10);
	}

	private Intent sent(String action) {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		for (int i = intents.size() - 1; i >= 0; i--) {
			if (action.equals(intents.get(i).getAction())) {
				return intents.get(i);
			}
		}
		return null;
	}

	@Test
	public void aPushIsStoredToldAndNotifiedAndOpensItsAppointment() throws Exception {
		push("m9,a9,0,0,2024-06-01 08:00:00,1,b1,13900000001,请评价本次服务");
		SysNotificationModle stored = new NotificationModleDao(app).queryBaseMsgId("m9");
		assertEquals("a9", stored.getAppointmentId());
		assertEquals("请评价本次服务", stored.getText());
		assertEquals("m9", sent("customer_add_data_sys_notification").getStringExtra("messageId"));
		assertEquals(1, sent("customer_action_message_count_change").getIntExtra("unReadCount", 0));

		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("顾客客户端通知", shadowOf(shown).getContentTitle().toString());
		assertEquals("请评价本次服务", shadowOf(shown).getContentText().toString());
		shown.contentIntent.send();
		Intent open = Screens.nextIntent();
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("a9", open.getStringExtra("appointmentId"));
		assertTrue(open.getBooleanExtra("frommessage", false));
	}

	@Test
	public void nineFieldsAskForAReviewTenTellOfAStoreOtherCountsAreDropped() {
		push("m10,a10,0,0,2024-06-01 08:00:00,2,b2,二号店,北京,造型师请假");
		SysNotificationModle store = new NotificationModleDao(app).queryBaseMsgId("m10");
		assertEquals("二号店", store.getBranchName());
		assertEquals("北京", store.getCity());
		assertEquals("造型师请假", store.getText());
		assertNull(store.getDesignerUserId());

		push("m11,a11,0,0,2024-06-01 08:00:00,1,b1,13900000001,好,请,评价");
		assertNull(new NotificationModleDao(app).queryBaseMsgId("m11"));
		assertEquals(1, new NotificationModleDao(app).getUnReadCount());

		push("m12,a12,0,0,2024-06-01 08:00:00,2,b2,二号店,北京");
		assertNull(new NotificationModleDao(app).queryBaseMsgId("m12").getText());
	}
}
