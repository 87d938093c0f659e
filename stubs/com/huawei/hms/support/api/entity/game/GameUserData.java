/* Stand-in for the HMS SDK's signed-in player (see HMSAgent). */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private String playerId;
	private String displayName;
	private Integer isAuth = 0;
	private Integer playerLevel = 0;

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Integer getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(Integer isAuth) {
		this.isAuth = isAuth;
	}

	public Integer getPlayerLevel() {
		return playerLevel;
	}
}
