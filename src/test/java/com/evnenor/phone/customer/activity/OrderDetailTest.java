/*
 * Checks the appointment detail screen for each state the fixture appointments cover: finished
 * with a payment, booked, designer gone, and an unknown id. detail() opens the screen with an
 * appointmentId extra and waits until either the body or the failure view shows, so every test
 * starts on a loaded screen. The re-book tests reuse OrderTest's label, pickTime and pickServices
 * helpers to complete a booking. The stub server's appointments table then confirms what was
 * written.
 */
package com.evnenor.phone.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.aewagb.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** Appointment detail: what it shows per status, cancel, re-book and review from it. */
@RunWith(HostRunner.class)
public class OrderDetailTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Screens.login("13800000001", "123456");
	}

	/** The detail as the history list opens it. */
	static OrderDetailActivity detail(String appointmentId) {
		// The id goes in as a string extra, as the history list sends it.
		OrderDetailActivity detail = Screens.open(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("appointmentId", appointmentId));
		// Either view ends the wait: the body on success, the failure view on error. Without the
		// second condition the unknown-id case would never stop waiting.
		Screens.until(() -> detail.findViewById(R.id.order_detail_body).getVisibility() == View.VISIBLE
				|| detail.findViewById(R.id.app_defeat_toast).getVisibility() == View.VISIBLE);
		return detail;
	}

	static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	@Test
	public void showsTheFinishedAppointmentWithItsPayment() {
		OrderDetailActivity detail = detail("1");
		// The body's texts, one per line, cover the order number, state, city, store, designer,
		// time, service and price, total, payment and the two buttons.
		assertEquals("201503100001\n已完成\n深圳\n福田旗舰店\n王磊\n2015-03-10 14:00\n洗剪吹 38元\n38元\n现金\n待评价\n再次预约\n",
				Screens.texts(detail.findViewById(R.id.order_detail_body)));
	}

	@Test
	public void cancelAsksThenCancelsAndReturnsOk() {
		OrderDetailActivity detail = detail("2");
		assertEquals("已预约", text(detail, R.id.order_detail_state).getText().toString());
		assertEquals("想烫小卷", text(detail, R.id.order_detail_message_style).getText().toString());
		// On a booked appointment button2 is the cancel button.
		Screens.click(text(detail, R.id.order_detail_button2));
		assertEquals("确定要取消该预约吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Screens.until(detail::isFinishing);
		assertEquals("已取消", Screens.toast());
		// RESULT_OK lets the opener know to refresh, which the history tests depend on.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The server records the cancellation as status "5".
		assertEquals("5", server.find("appointments", "id", "2").getString("status"));
	}

	@Test
	public void rebookFromAFinishedAppointmentBooksTheSameDesignerAgain() throws Exception {
		// On a finished appointment button2 is the re-book button, and it opens the order form.
		Screens.click(text(detail("1"), R.id.order_detail_button2));
		OrderActivity order = (OrderActivity) Screens.next();
		// The form arrives prefilled with the same city, store and designer.
		assertEquals("深圳 福田旗舰店 王磊", String.join(" ", OrderTest.label(order, R.id.order_city_text_edit),
				OrderTest.label(order, R.id.order_store_text_edit), OrderTest.label(order, R.id.order_moder_text_edit)));
		OrderTest.pickTime(order, 0);
		OrderTest.pickServices(order, 0);
		Screens.click(order.findViewById(R.id.order_edit_commit_button));
		Screens.until(order::isFinishing);
		assertEquals("预约成功", Screens.toast());
		// The new booking becomes appointment 5, after the four fixtures, and keeps the same
		// designer.
		assertEquals("13900000011", server.find("appointments", "id", "5").getString("designerUserId"));
	}

	@Test
	public void aDesignerGoneOffersCancelAndRebookingAtTheStore() {
		OrderDetailActivity detail = detail("3");
		assertEquals("造型师无效", text(detail, R.id.order_detail_state).getText().toString());
		// For this state button1 offers cancelling while button2 re-books.
		assertEquals("取消预约", text(detail, R.id.order_detail_button1).getText().toString());
		Screens.click(text(detail, R.id.order_detail_button2));
		Intent rebook = Screens.nextIntent();
		assertEquals(OrderActivity.class.getName(), rebook.getComponent().getClassName());
		// Tag 2 together with only store extras means re-booking at the store without a designer.
		assertEquals(2, rebook.getIntExtra("toOrderTag", 0));
		assertEquals("2", rebook.getStringExtra("toOrderStoreId"));
		assertEquals("南山店", rebook.getStringExtra("toOrderStoreName"));
	}

	@Test
	public void anUnknownAppointmentShowsTheErrorAndRetry() {
		OrderDetailActivity detail = detail("99");
		// The toast carries the server's not-found message.
		assertEquals("预约不存在", Screens.toast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.app_defeat_toast).getVisibility());
	}
}
