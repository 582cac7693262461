/*
 * Turns a QuickSDK pay request into XmwPayParams and starts payment through
 * XmwMatrix.invokePayNew, reporting the outcome to QuickSDK's pay notifier. Order and role data
 * come from OrderInfo and GameRoleInfo, and partnerKey supplies the order id. The activity is kept
 * in the context field so that getPayParams can later ask UserAdapter for the channel token. A
 * missing order, or an exception while building or starting the payment, is reported to the
 * notifier as a failure.
 */
package com.quicksdk.apiadapter.youxiqun;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.PayInfo;
import com.calribex.model.XmwPayParams;

public class PayAdapter implements IPayAdapter {

	private final String channelTag = "channel.youxiqun";
	private PayInfo payInfo;
    /**
     * Result code from the pay callback that is treated as failure; 0 is treated as success.
     */
    private static final int FAILURE_CODE = 99;
	/**
	 * Set by each pay call that has an order and read by getPayParams. It stays null until such a
	 * call happens.
	 */
	private Context context;
	public PayAdapter() {

	}

	private static class AdapterHolder {
		private static PayAdapter instance = new PayAdapter();

		private AdapterHolder() {
		}
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void charge(Activity context, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo) {

	}

	@Override
	public String getPayParams() {
		return UserAdapter.getInstance().getUserInfo((Activity)context).getChannelToken();
	}

	@Override
	public void pay(Activity context, String partnerId, String partnerKey, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(channelTag, "=>pay");
		if (orderInfo == null) {
			if (QuickSDK.getInstance().getPayNotifier() != null)
				QuickSDK.getInstance().getPayNotifier()
						.onFailed("", "支付失败", "没有订单信息");
			else
				Log.e(channelTag, "支付失败，没有订单信息");
            return;
		} else {

			try {
				this.context = context;
				int amount = (int) orderInfo.getAmount();
				// An amount of 0 or less stops here with only a toast, and the pay notifier is not
				// called.
				if (amount <= 0) {
					Toast.makeText(
							context,
							"支付失败，金额必须大于0，而当前金额为" + amount,
							Toast.LENGTH_LONG).show();
					return;
				}
				// partnerKey is the Xmw order id: it is set on the order below and reported on
				// success.
				final String xmwOrderId = partnerKey;

				final XmwPayParams params = new XmwPayParams();
				// 订单号
				params.setXmwOrderId(partnerKey);
				// 支付金额
				params.setPrice(amount);
				// 商品ID
				params.setProductId(orderInfo.getGoodsID());
				params.setCpOrderId(orderInfo.getCpOrderID());
				// 商品名
				params.setProductName(orderInfo.getGoodsName());
				// 商品描述
				params.setProductDesc(orderInfo.getGoodsDesc());
				// 扩展参数
				params.setExtension(orderInfo.getCpOrderID());
				params.setRoleId(gameRoleInfo.getGameRoleID());

				params.setRoleName(gameRoleInfo.getGameRoleName());
				// A role level that is not a whole number, such as "Lv10", falls back to 0 instead
				// of aborting the payment.
				try {
					params.setRoleLevel(Integer.parseInt(gameRoleInfo.getGameRoleLevel()));
				}catch (NumberFormatException ex){
					params.setRoleLevel(0);
				}
				params.setServerId(gameRoleInfo.getServerID());
				params.setServerName(gameRoleInfo.getServerName());
				params.setVip(gameRoleInfo.getVipLevel());
				XmwMatrix.getInstance().invokePayNew(context,
						new XmwIDispatcherCallback() {
							@Override
							public void onFinished(int result, String data) {
								// Only results 99 and 0 reach the notifier. 99 reports failure
								// using the callback data as the message, and 0 reports success
								// with partnerKey as the order id. Result 1 and any other code
								// produce no notification.
								if (result == FAILURE_CODE) {
									if (QuickSDK.getInstance().getPayNotifier() != null) {
										QuickSDK.getInstance().getPayNotifier()
												.onFailed(orderInfo.getCpOrderID(), "支付失败", data);
									}
								} else if (result == 1){

								} else if (result == 0) {
									if (QuickSDK.getInstance().getPayNotifier() != null) {
										QuickSDK.getInstance()
												.getPayNotifier()
												.onSuccess(
														xmwOrderId,
														orderInfo.getCpOrderID(),
														orderInfo.getExtrasParams());
									}
								}
							}
						}, params);
			} catch (Exception e) {
				// Failures while building the params or starting the payment are logged and
				// reported to ExCollector under the PAY node. The notifier then gets a failure
				// with the cp order id.
				Log.e(channelTag, "=>pay Exception");
				ExUtils.printThrowableInfo(e);
				ExCollector.reportError(e, ExNode.PAY);
				if (QuickSDK.getInstance().getPayNotifier() != null)
					QuickSDK
							.getInstance()
							.getPayNotifier()
							.onFailed(orderInfo.getCpOrderID(), e.getMessage(),
									e.getStackTrace().toString());
			}

		}
	}

}
