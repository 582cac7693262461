package com.quicksdk.apiadapter.youxiqun;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the game's last role and logs each field the channel needs that the game left empty.
 */
public class CheckGameRoleInfo {
	private static final String channelTag = "channel.youxiqun";
	static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo roleInfo) {
		// The role is stored before the checks, so an incomplete role is still kept. A null
		// roleInfo is stored and then throws at the first getter.
		gameRoleInfo = roleInfo;
		String[][] fields = {
				{"serverID", roleInfo.getServerID()},
				{"serverName", roleInfo.getServerName()},
				{"gameRoleID", roleInfo.getGameRoleID()},
				{"gameRoleName", roleInfo.getGameRoleName()},
				{"gameRoleLevel", roleInfo.getGameRoleLevel()},
				{"vipLevel", roleInfo.getVipLevel()}};
		for (String[] field : fields) {
			// isEmpty treats null and "" alike. An empty field is only logged; it never rejects
			// the role.
			if (TextUtils.isEmpty(field[1])) {
				Log.w(channelTag, "GameRoleInfo." + field[0] + " is empty");
			}
		}
	}
}
